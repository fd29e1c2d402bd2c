/*
 * Shows reports as clustered map markers and starts a report download when one is picked. Tapping
 * a single marker downloads that report. Tapping a cluster opens a dialog that lists its reports,
 * and choosing one downloads it. add replaces the whole marker set and clear empties it, and both
 * end with a recluster.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.app.AlertDialog
import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.MarkerManager

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.model.Report

class ReportDrawingRepository(
        val context: Context,
        map: GoogleMap,
        markerManager: MarkerManager
) {

    val clusterManager = ClusterManager<Report>(context, map, markerManager)
    private val reportList: MutableList<Report> = mutableListOf()

    init {
        // Both listeners return false, so the click is not consumed and the map's default marker
        // handling still runs after the dialog or download starts.
        clusterManager.setOnClusterClickListener { cluster ->
            showSelectDialog(cluster)
            false
        }
        clusterManager.setOnClusterItemClickListener { report ->
            downloadReport(report)
            false
        }
    }

    private fun downloadReport(report: Report?) {
        // The context must be a MainActivity, or this cast throws ClassCastException on the first
        // click.
        val reportPresenter = (context as MainActivity).reportPresenter
        if (report == null) {
            reportPresenter.onReportDownloadError()
        }
        reportPresenter.downloadReport(report!!)
    }

    private fun showSelectDialog(cluster: Cluster<Report>) {
        val reports = cluster.items.toTypedArray()
        val items = Array(reports.size) { index -> reports[index].toString() as CharSequence }

        AlertDialog.Builder(context)
                .setTitle(R.string.select_report)
                .setItems(items) { _, i -> downloadReport(reports[i]) }
                .create()
                .show()
    }

    fun add(reports: List<Report>) {
        // A list shorter than the one already held is ignored and the current markers stay; an
        // equal or longer list replaces them.
        if (reports.size < reportList.size) return

        clear()

        reports.forEach { report ->
            if (report.geographicPoint == null) return@forEach
            reportList.add(report)
        }

        with(clusterManager) {
            addItems(reportList)
            cluster()
        }
    }

    fun clear() {
        reportList.clear()
        clusterManager.apply {
            clearItems()
            cluster()
        }
    }
}
