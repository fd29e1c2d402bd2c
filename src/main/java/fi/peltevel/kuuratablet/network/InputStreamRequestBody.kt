package fi.peltevel.kuuratablet.network

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class InputStreamRequestBody(
    private val contentResolver: ContentResolver,
    private val uri: Uri
) : RequestBody() {

    override fun contentLength(): Long {
        // Size comes from the provider's OpenableColumns.SIZE row; a null cursor or a missing size
        // falls back to the base class, which reports -1 for unknown length.
        val lenght = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (sizeIndex < 0 || !cursor.moveToFirst() || cursor.isNull(sizeIndex)) return@use null
            val size = cursor.getLong(sizeIndex)
            return@use size
        }
        return lenght ?: super.contentLength()
    }

    /**
     * A null provider type or an unparsable one leaves the body without a Content-Type.
     */
    override fun contentType(): MediaType? {
        return contentResolver.getType(uri)?.toMediaTypeOrNull()
    }

    /**
     * If the stream cannot be opened, nothing is written and the body goes out empty.
     */
    override fun writeTo(sink: BufferedSink) {
        contentResolver.openInputStream(uri)?.source()?.use { source ->
            sink.writeAll(source)
        }
    }
}
