/*
 * Drives a report screen: binding creates a progress dialog and starts location updates, and each
 * update is written onto the report. WebController loads the template list and downloads
 * templates, and answers through the onTemplates… and onTemplateDownload… callbacks. Choosing a
 * template discards the current report, then reuses a stored template file or downloads one while
 * the progress dialog shows. The template becomes a per-report copy in report.file, which the
 * view, edit and done actions need. Done, after a one-time tutorial press, stamps the name with
 * the date and returns the report as JSON plus its file path to the caller.
 */
package fi.peltevel.kuuratablet.presenter.report

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.ReportsActivity
import fi.peltevel.kuuratablet.broadcastReceiver.LocationBroadcaster
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.dialog.ProgressDialogWithText
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.files.FilePresenter
import fi.peltevel.kuuratablet.util.Utils

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.roundToInt

import me.drakeet.support.toast.ToastCompat

class ReportsPresenter : FilePresenter<ReportsActivity>(), LocationBroadcaster.LocationBroadcastCaller {
  private lateinit var progressBar: ProgressDialogWithText
  private lateinit var locationBroadcaster: LocationBroadcaster

  /**
   * Must run before any other method, because progressBar and locationBroadcaster are lateinit and
   * are only assigned here.
   */
  override fun bindView(view: ReportsActivity) {
    super.bindView(view)
    progressBar = ProgressDialogWithText(context, context.getString(R.string.downloading_template))
    locationBroadcaster = LocationBroadcaster(view)
    locationBroadcaster.startListeningToLocations(this)
  }

  fun onTemplatesLoadedError() {
    ToastCompat.makeText(context, R.string.no_templates_loaded, Toast.LENGTH_SHORT).show()
  }

  fun onTemplatesNoInternetError() {
    ToastCompat.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
  }

  fun loadTemplates() = WebController.loadTemplates(this)

  fun onTemplatesLoaded(templates: List<Report>) {
    view?.populateTemplateSpinner(templates)
  }

  /**
   * The old report copy is deleted first. When the template is already stored,
   * hasTemplateInStorage makes the new copy itself, so only a missing template triggers a download
   * and the progress dialog, which dismissProgressBar later hides.
   */
  fun onTemplateSelected(template: Report) {
    discardReport()
    if (!hasTemplateInStorage(template)) {
      WebController.downloadTemplate(this, template)
      progressBar.show()
    }
  }

  /**
   * The downloaded stream is saved under the template name plus ".pdf" and is then copied again
   * into a file specific to this report.
   */
  fun onTemplateDownloadComplete(inputStream: InputStream, template: Report) {
    val outputFile = getOrCreateFile(inputStream, template.name + ".pdf")
    createCurrentCopyAsReport(outputFile, template)
  }

  /**
   * Looks for "<projectId>_<name>_<id>.pdf", so project 7 with template "Survey" id 3 gives
   * "7_Survey_3.pdf". On a hit it also creates the report copy as a side effect.
   */
  private fun hasTemplateInStorage(report: Report): Boolean {
    val file = File(defaultDocumentsLocation, "${Settings.settings.currentProjectId}" +
        "_${report.name}_${report.id}.pdf")
    if (!file.exists()) {
      return false
    }
    createCurrentCopyAsReport(file, report)
    return true
  }

  /**
   * The name joins the template name with the current report id, so "Survey" with report id 12345
   * gives "Survey.12345.pdf". Copies for different report ids therefore get different names.
   */
  private fun createCurrentCopyAsReport(templateFile: File?, fromReport: Report) {
    val outputFileName = "${fromReport.name}.${report.id}.pdf"
    val inputStream = FileInputStream(templateFile)
    val outputFile = getOrCreateFile(inputStream, outputFileName)
    report.file = outputFile
    report.templateId = fromReport.id
    report.name = fromReport.name
  }

  /**
   * Acts only once a template has been applied, which leaves the name non-empty. The fresh random
   * id gives the next copy a new file name.
   */
  private fun discardReport() {
    if (report.name.isNotEmpty()) {
      report.file.delete()
      report.name = ""
      report.description = ""
      // Math.random() is in [0, 1), scaled here to a non-negative Int.
      report.id = (Math.random() * Int.MAX_VALUE).roundToInt()
    }
  }

  fun onTemplateDownloadError() {
    ToastCompat.makeText(context, R.string.template_not_loaded, Toast.LENGTH_SHORT).show()
  }

  fun onViewClicked() {
    if (isTemplateLoaded()) {
      view?.startActivity(getViewIntent(report.file))
    }
  }

  fun onEditClicked() {
    val packageManager = view?.packageManager

    // The editor check runs first. If it fails, report features are turned off and saved, and the
    // screen closes even when a template is loaded.
    when {
      !isXodoInstalled(packageManager!!) -> {
        Settings.settings.reportFeaturesEnabled = false
        Settings.settings.save(context)
        ToastCompat.makeText(context, R.string.features_missing, Toast.LENGTH_LONG).show()
        view?.finish()
        return
      }
      isTemplateLoaded() -> {
        view?.startActivity(getEditIntent(report.file))
      }
    }
  }

  override fun onLocationUpdate(location: Location, source: Int) {
    report.setLocation(location)
  }

  /**
   * "Survey" becomes "Survey-yyyyMMdd_HHmmss.pdf", filled with the current local time.
   */
  @SuppressLint("SimpleDateFormat")
  private fun addDateToReportName(report: Report) {
    val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
    val currentDate = Date(System.currentTimeMillis())
    val fileName = "${report.name}-${sdf.format(currentDate)}.pdf"
    report.name = fileName
  }

  fun onDoneClicked() {
    if (!isTemplateLoaded()) return

    // The first done press while the tutorial is unfinished only marks it finished. The report is
    // returned on a later press.
    if (!tutorialIsFinished()) {
      tutorialFinish()
      ToastCompat.makeText(context, R.string.tutorial_complete, Toast.LENGTH_SHORT).show()
      return
    }

    // Stops location updates so the report's location stays fixed from here on.
    locationBroadcaster.dismiss()
    addDateToReportName(report)

    val returnIntent = Intent()
    // The extra is the report JSON and the file's absolute path joined by ';'.
    val reportPathJson = "${Utils.General.serializeToJson(report)};${report.file.absolutePath}"
    returnIntent.putExtra("fi.peltevel.kuuratablet.activity.reports", reportPathJson)
    view?.setResult(Activity.RESULT_OK, returnIntent)
    view?.finish()
  }

  /**
   * Shows the "not loaded" toast whenever it returns false, so callers don't show their own
   * message.
   */
  private fun isTemplateLoaded(): Boolean {
    if (!report.isFileInitialized) {
      ToastCompat.makeText(context, R.string.template_not_loaded, Toast.LENGTH_SHORT).show()
    }
    return report.isFileInitialized
  }

  /**
   * Throws if no view is bound.
   */
  override val supportFragmentManager: FragmentManager get() = view!!.supportFragmentManager

  override fun setFolder(folderId: Int, folderUuid: String, folderName: String) {
    view?.startImageViewEditIntro()
    report.folderId = folderId
    report.folderName = folderName
    report.folderUuid = folderUuid
  }

  private val prefs: SharedPreferences
    get() = context.getSharedPreferences("fi.hotolabs.kuuratablet.activity.reports.prefs", Context.MODE_PRIVATE)

  fun tutorialIsFinished(): Boolean = prefs.getBoolean("fi.peltevel.kuuratablet.activity.reports", false)

  fun tutorialFinish() = prefs.edit().putBoolean("fi.peltevel.kuuratablet.activity.reports", true).apply()

  fun dismissProgressBar() {
    progressBar.hide()
  }

  override fun dismissLocationListener() {
    locationBroadcaster.dismiss()
  }
}
