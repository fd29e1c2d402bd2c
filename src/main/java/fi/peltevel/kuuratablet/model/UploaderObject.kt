package fi.peltevel.kuuratablet.model

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import fi.peltevel.kuuratablet.model.file.FileRequest
import fi.peltevel.kuuratablet.util.Utils

import java.io.File
import java.io.IOException

interface UploaderObject {

    fun getName(context: Context): String
    fun getUri(): Uri?

    @Throws(IOException::class)
    fun toFileRequest(context: Context): FileRequest

    /**
     * Returns the file size and the MIME type guessed from the extension.
     */
    fun extractFileInfo(file: File): Utils.Result2<Int, String> {
        // Lengths above Int.MAX_VALUE wrap when narrowed to Int.
        val size: Int = file.length().toInt()
        // Takes the text after the last dot, or the whole name if there is none; falls back to a
        // generic binary type when the extension has no known MIME type.
        val fileExtension: String = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.name.substring(file.name.lastIndexOf('.') + 1).lowercase()) ?: "application/octet-stream"
        return Utils.Result2(size, fileExtension)
    }

    @Throws(IOException::class)
    fun extractStreamInfo(uri: Uri, context: Context): Utils.Result2<Int, String> {
        // Reads the stream through to count the full content length, as the upload reads it whole.
        val size: Int = context.contentResolver.openInputStream(uri)!!.use { it.readBytes().size }
        // Throws when the resolver reports no type for the uri.
        val fileExtension: String = context.contentResolver.getType(uri)!!
        return Utils.Result2(size, fileExtension)
    }
}
