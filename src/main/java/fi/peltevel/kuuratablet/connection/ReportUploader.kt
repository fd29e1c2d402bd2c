/*
 * Uploads reports stored as files. A report whose file exists gets an upload file created, while a
 * missing file is reported and the report removed.
 */
package fi.peltevel.kuuratablet.connection

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.util.Utils
import java.lang.ref.WeakReference

class ReportUploader(activity: WeakReference<MainActivity>) : ObjectUploader<Report>(activity) {

    lateinit var report: Report

    override fun removeFromDatabase(item: Report) {
        // A failed file delete is only reported; the database entry is removed anyway.
        if (!item.file.delete()) {
            val appCompatActivity = activity.get()
            if (appCompatActivity != null) {
                Utils.View.showToast(appCompatActivity, R.string.error_deleting_file)
            }
        }
        DataSource.removeReport(item)
    }

    override fun uploadItem(item: Report) {
        super.uploadItem(item)
        // Holds the most recent report passed in, overwritten on each call.
        report = item
        val appCompatActivity = activity.get()
        if (appCompatActivity != null) {
            if (!report.file.exists()) {
                val activity1 = activity.get()
                if (activity1 != null) {
                    Utils.View.showToast(activity1, R.string.error_saving_file)
                }
                removeItem(report)
                return
            }
            createUploadFile(item, appCompatActivity)
        }
    }
}
