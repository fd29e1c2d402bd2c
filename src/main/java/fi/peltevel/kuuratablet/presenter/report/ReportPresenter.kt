/*
 * Loads reports from the network into the map's report drawing repository and opens single reports
 * in a ReportDialog. A downloaded report is stored under its name, then copied to a temporary file
 * named after its name and id, and shown. If a download fails, a copy already kept in the
 * documents location is shown instead. Editing first requires report features to be enabled
 * through ReportFeaturesActivity. When editing is done, the temporary file is written back to the
 * documents location and saved through DataSource.
 */
package fi.peltevel.kuuratablet.presenter.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.activity.ReportFeaturesActivity
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.dialog.ReportDialog
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.files.FilePresenter

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class ReportPresenter : FilePresenter<MainActivity>() {

    /**
     * Once set, a change to a connected state reloads the reports.
     */
    private var waitingForNetwork = false

    /**
     * Kept so that a failed download can look for a stored copy of the report.
     */
    private var requestedReport: Report? = null

    override fun onShowAllItemClicked(item: ShowAllItem) {
    }

    override fun onFileTreeLoaded(folder: Folder) {
    }

    override fun selectItem(item: ShowAllItem) {
    }

    override fun restorePreviousState(item: ShowAllItem) {
    }

    fun onReportsLoadingNetworkError() {
        view?.showToast(R.string.no_internet, Toast.LENGTH_SHORT)
        waitingForNetwork = true
    }

    fun onConnectionChanged(connection: Boolean) {
        if (waitingForNetwork && connection) loadReports()
    }

    fun onReportsLoadingFailed() {
        view?.showToast(R.string.reports_loading_failed, Toast.LENGTH_SHORT)
        // The show-PDFs menu item is unchecked, since no reports were loaded.
        view?.menu?.findItem(R.id.menu_show_pdfs)?.isChecked = false

    }

    /**
     * Returns true only if the stored file exists and copying and showing it succeed; exceptions
     * are logged and yield false.
     */
    private fun hasReportInStorage(report: Report): Boolean {
        val reportFile = File(defaultDocumentsLocation, report.name)
        if (!reportFile.exists()) return false

        try {
            createTempFileAndShow(report, reportFile)
        } catch (e: Exception) {
            CrashlyticsKeys.logException(e)
            return false
        }

        return true
    }

    private fun createTempFileAndShow(report: Report, reportFile: File) {
        this.report.copyValues(report)
        // For example, a report named "a.pdf" with id 12 becomes "a.pdf.12.pdf". The id is read
        // after copyValues.
        val tempReportName = report.name + "." + this.report.id + ".pdf"
        val tempReportFile = getOrCreateFile(FileInputStream(reportFile), tempReportName)
        this.report.file = tempReportFile
        showReport()
    }

    fun onReportDownloadComplete(byteStream: InputStream, report: Report) {
        createTempFileAndShow(report, getOrCreateFile(byteStream, report.name))
    }

    private fun showReport() {
        val reportDialog = ReportDialog()
        reportDialog.arguments = Bundle()
        reportDialog.presenter = this
        (context as MainActivity).supportFragmentManager.let {
            reportDialog.show(it, ReportDialog::class.java.simpleName)
        }
        view?.hideProgressBar()
    }

    fun loadReports() {
        WebController.getReports(this)
    }

    fun clearReports() {
        view?.mapHandler?.reportDrawingRepo?.clear()
    }

    fun onReportsLoaded(reports: List<Report>) {
        reports.forEach {
            // Reports without a template get -1.
            it.templateId = it.reportTemplate?.id ?: -1
        }

        view?.mapHandler?.reportDrawingRepo?.add(reports)
    }

    fun onEditClicked() {
        if (!Settings.settings.reportFeaturesEnabled) {
            val intent = Intent(context, ReportFeaturesActivity::class.java)
            // Request code 3; onActivityResult calls onEditClicked again, which opens the editor
            // once the features are enabled.
            view?.startActivityForResult(intent, 3)
        } else {
            val uri = getEditIntent(report.file)
            (view as? Activity)?.startActivity(uri)
        }
    }

    fun onEditDone() {
        val reportFile = File(defaultDocumentsLocation, report.name)
        // The edited copy is written to the same path that hasReportInStorage checks, so later
        // failed downloads can fall back to it.
        writeBytesToFile(FileInputStream(report.file), reportFile)
        // The temporary copy goes when the dialog closes, so the saved report keeps the copy written here.
        DataSource.saveReport(Report().also { it.copyValues(report); it.file = reportFile })
    }

    fun deleteTempReportFile() {
        if (report.file.exists()) report.file.delete()
    }

    fun downloadReport(report: Report) {
        // Takes the folder id from the files tab's tree when it is found there; otherwise the
        // report's own id is kept.
        report.folderId = view?.footerTabsView?.getFilesTabPresenter()?.fileTree?.getFileFolderId(report.id)?.toInt() ?: report.folderId
        view?.showProgressBar()
        requestedReport = report
        WebController.downloadReport(this, report)
    }

    fun onReportDownloadError() {
        view?.showToast(R.string.report_download_error, Toast.LENGTH_SHORT)
    }

    fun onReportDownloadFailed() {
        // "!= true" covers both a null requestedReport and a missing copy. hasReportInStorage also
        // shows the copy when it finds one.
        if (requestedReport?.let { hasReportInStorage(it) } != true) view?.showToast(R.string.report_download_fail, Toast.LENGTH_SHORT)
        view?.hideProgressBar()
    }

    fun onReportDownloadNetworkError() {
        if (requestedReport?.let { hasReportInStorage(it) } != true) view?.showToast(R.string.no_internet, Toast.LENGTH_SHORT)
        view?.hideProgressBar()
    }

    /**
     * Retries editing after the setup activity returns.
     */
    fun onActivityResult() {
        onEditClicked()
    }


}
