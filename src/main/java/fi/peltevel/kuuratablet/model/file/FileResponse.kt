/*
 * Describes an upload slot returned as JSON (target URL, content type, expiry, document) and
 * uploads a local file to it. startUpload resolves the file's MIME type, wraps the file in a
 * streaming OkHttp request body, shows a toast, then calls WebController.uploadFile on the IO
 * dispatcher. The result goes back to the ObjectUploader callback on the main thread.
 */
package fi.peltevel.kuuratablet.model.file

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.connection.ObjectUploader
import fi.peltevel.kuuratablet.model.UploaderObject
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.util.Utils
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * The first four properties map to JSON keys through SerializedName; locationHeader and size have
 * no JSON name and default to null and -1.
 */
class FileResponse (
    @field:SerializedName("uploadUrl")
    @field:Expose
    val uploadUrl: String,

    @field:SerializedName("contentType")
    @field:Expose
    val contentType: String,

    @field:SerializedName("expires")
    @field:Expose
    val expires: String,

    @field:SerializedName("document")
    @field:Expose
    val document: Document,

    var locationHeader: String? = null,

    var size: Int = -1
) {
    /**
     * A content URI asks the ContentResolver; anything else uses the lowercased extension of the
     * URI string. The !! throws NullPointerException when no type is known.
     */
    private fun getMimeTypeFromUri(fileUri: Uri, context: Context): String {
        val mimeType: String? = if (ContentResolver.SCHEME_CONTENT == fileUri.scheme) {
            val cr = context.contentResolver
            cr.getType(fileUri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString())
            val mimeTypeMap = MimeTypeMap.getSingleton()
            mimeTypeMap.getMimeTypeFromExtension(fileExtension.lowercase(Locale.ROOT))
        }
        return mimeType!!
    }

    fun ContentResolver.readAsRequestBody(uri: Uri, context: Context): RequestBody = object : RequestBody() {
        override fun contentType(): MediaType? = getMimeTypeFromUri(uri, context).toMediaTypeOrNull()
        // If no file descriptor opens, this falls back to RequestBody's default of -1, meaning
        // unknown length.
        override fun contentLength(): Long = openFileDescriptor(uri, "r")?.statSize ?: super.contentLength()
        override fun writeTo(sink: BufferedSink) {
            // The stream is reopened on each write, so a retried request streams the file again; a
            // null stream writes nothing.
            openInputStream(uri)?.source()?.use { source -> sink.writeAll(source) }
        }
    }

    /**
     * Returns silently when the item has no URI. Any failure in the upload call goes to
     * badRequestError, and success goes to removeItem.
     */
    fun <T : UploaderObject, K: ObjectUploader<T>> startUpload(item: T, data: FileResponse, context: Context, callback: K) {
        val fileUri = item.getUri() ?: return

        // Get mime type of the file
        val mimeType = getMimeTypeFromUri(fileUri, context)

        // Create request body that streams the file's content
        val content = context.contentResolver
        val fileContent = content.readAsRequestBody(fileUri, context)

        // Show toast
        val msg = String.format(context.resources.getString(R.string.file_send), item.getName(context))
        Utils.View.showToast(context, msg)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                WebController.uploadFile(mimeType, data, fileContent)
                withContext(Dispatchers.Main) { callback.removeItem(item) }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main) { callback.badRequestError(item) }
            }
        }
    }
}
