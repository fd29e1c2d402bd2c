/*
 * Adds file handling for PDF reports to the folder-selecting presenter. It copies downloaded
 * streams into the app's documents directory, builds intents that view a file through FileProvider
 * or open it for editing in the Xodo reader, and checks external storage state. Here setFolder
 * does nothing and supportFragmentManager is null, so openFolderSelectDialog shows its
 * not-available toast unless a subclass overrides the fragment manager.
 */
package fi.peltevel.kuuratablet.presenter.files

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.util.Utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

const val TYPE_PDF = "application/pdf"

abstract class FilePresenter<V> : DialogFileTreePresenter<V>() {

    var report: Report = Report()

    /**
     * Null when external storage is not currently available.
     */
    val defaultDocumentsLocation: File?
        get() = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)

    override val supportFragmentManager: FragmentManager?
        get() = null

    override fun setFolder(folderId: Int, folderUuid: String, folderName: String) {
        // Does nothing by default
    }

    open fun getEditIntent(file: File): Intent {
        // The launch intent is null when the reader is not installed, and !! then throws, so
        // callers should check isXodoInstalled first.
        return context.packageManager.getLaunchIntentForPackage("com.xodo.pdf.reader")!!.apply {
            action = Intent.ACTION_EDIT
            setDataTypeAndFlags(this, context, file)
        }
    }

    open val readerInstallIntent: Intent
        get() = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.xodo.pdf.reader&hl=en")
        ).apply {
            // Assigning flags replaces any existing flags; NO_HISTORY keeps the store page off the
            // back stack.
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        }

    fun getViewIntent(file: File): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            FileProvider.getUriForFile(context, "fi.peltevel.kuuratablet", file)
        ).apply {
            // Assigning flags replaces all flags, so only read access to the content URI is
            // granted to the viewer.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
    }

    open fun findXodoCopy(name: String?): File? {
        val downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val fileArray = downloadsDirectory.listFiles()
        if (fileArray.isNullOrEmpty()) return null
        // listFiles gives null when the directory is missing or unreadable, and that case is
        // handled above. Names must match exactly, so a null name finds nothing.
        return fileArray.find { file -> file.name == name }
    }

    open fun getOrCreateFile(inputStream: InputStream, fileName: String): File {
        // FileOutputStream truncates an existing file, so a file with the same name is
        // overwritten.
        return File(defaultDocumentsLocation, fileName).also { file ->
            writeBytesToFile(inputStream, file)
        }
    }

    @Throws(IOException::class)
    open fun writeBytesToFile(inputStream: InputStream, file: File) {
        // use closes only the output stream; the caller keeps ownership of inputStream and must
        // close it.
        FileOutputStream(file).use { stream ->
            val buffer = ByteArray(2 * 1024)
            var read = inputStream.read(buffer)
            // Copies in 2 KiB chunks until read returns -1; for example, 5000 bytes are written as
            // 2048, 2048 and 904.
            while (read > -1) {
                stream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        }
    }

    /**
     * checks if external storage is available to at least read
     *
     * @return true if readable
     */
    open val isExternalStorageReadable: Boolean
        get() = setOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)
            .contains(Environment.getExternalStorageState())

    /**
     * checks if external storage is available for read and write
     *
     * @return true if writable
     */
    open val isExternalStorageWritable: Boolean
        get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * returns or creates if needed a storage dir. If file does not exist, makes a new dir with parent dirs
     */
    open fun getStorageDir(dirName: String): File? {
        val dirFile = File(context.filesDir, dirName)
        // The result of mkdirs is ignored, so the File is returned even when the directory could
        // not be created, and this method never returns null.
        dirFile.mkdirs()
        return dirFile
    }

    open fun isXodoInstalled(manager: PackageManager): Boolean {
        return Utils.General.isPackageInstalled("com.xodo.pdf.reader", manager)
    }

    companion object {
        private fun setDataTypeAndFlags(intent: Intent, context: Context, file: File): Intent {
            val fileUri = FileProvider.getUriForFile(context, "fi.peltevel.kuuratablet", file)
            // Both grants are needed so that the reader can open the file and also save its edits
            // back through the same URI.
            context.grantUriPermission("com.xodo.pdf.reader", fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            context.grantUriPermission("com.xodo.pdf.reader", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(fileUri, TYPE_PDF)
            return intent
        }
    }
}
