/*
 * Manages the as-built folders drawn on the map and which one is current; all of them share one
 * ClusterManager and one filter button. Selecting an AsBuiltObject first deselects the current one
 * and then asks WebController for its logpoints. When the load returns points, the object becomes
 * current, builds an AsBuiltDrawing and draws it with the stored filter. The filter button flips
 * the stored preference and redraws the current object. Each AsBuiltObject adds itself to the
 * repository's list when constructed, so lookups by folder id find it later.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.ImageButton
import android.widget.Toast

import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.MarkerManager

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.LogpointList
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.view.PointGuidanceView

class AsBuiltObjectRepository(val context: Context, val map: GoogleMap, markerManager: MarkerManager) : CodeListItem.CodeListRepository() {

    /**
     * Filled only by AsBuiltObject's init block; nothing here removes entries.
     */
    private var asBuiltObjectList: MutableList<AsBuiltObject> = mutableListOf()
    /**
     * Set in onLogpointsLoaded after a non-empty load, and cleared by deSelectCurrentAsBuilt.
     */
    var currentAsBuiltObject: AsBuiltObject? = null
    /**
     * Shared by every drawing, so clearing one drawing clears all clustered logpoints.
     */
    val clusterManager = ClusterManager<UserLogpoint>(context, map, markerManager)
    /**
     * Throws ClassCastException unless the context is a MainActivity.
     */
    private val ibAsBuilt: ImageButton = (context as MainActivity).findViewById(R.id.ibAsBuilt)

    init {
        ibAsBuilt.setOnClickListener {
            val newFilterValue = !DataSource.projectPreferences.asBuiltFilterMyLogpoints
            // The new value is stored before redrawing, so a later applyFilter() with its default
            // argument sees it.
            DataSource.setAsBuiltFilterMyLogpoints(newFilterValue)
            // The button shows only while an as-built object is current.
            currentAsBuiltObject!!.applyFilter(newFilterValue)
        }

        clusterManager.setOnClusterItemClickListener {
            PointGuidanceView.clickedLogpoint = it

            // Returning false leaves the click unconsumed, so the cluster manager's default marker
            // handling still runs.
            false
        }
    }

    private fun setFilterButtonImage(userOnlyLogpointsFilter: Boolean) {
        ibAsBuilt.setImageResource(
                when (userOnlyLogpointsFilter) {
                    true -> R.drawable.ic_as_built_my
                    false -> R.drawable.ic_as_built_all
                }
        )
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
     */
    private fun setFilterButtonVisibility(isVisible: Int) {
        ibAsBuilt.visibility = isVisible
    }

    fun deSelectCurrentAsBuilt() {
        if (currentAsBuiltObject != null) {
            currentAsBuiltObject!!.deSelect()
            currentAsBuiltObject = null
        }
    }

    operator fun get(asBuiltLayoutItem: ShowAllItem): AsBuiltObject {
        var asBuiltObject: AsBuiltObject? = asBuiltObjectList.firstOrNull { it.folderId == asBuiltLayoutItem.folderId }
        // The new object registers itself in asBuiltObjectList from its init block, so the next
        // lookup returns the same instance.
        if (asBuiltObject == null) asBuiltObject = AsBuiltObject(asBuiltLayoutItem, this)

        return asBuiltObject
    }

    /**
     * Returns null if no object has been created for that folder.
     */
    operator fun get(folderId: Int): AsBuiltObject? = asBuiltObjectList.firstOrNull { it.folderId == folderId }

    /**
     * Null when nothing is current or no logpoint lies within the snap area.
     */
    fun getLogpointSnap(loc: Location): UserLogpoint? = currentAsBuiltObject?.getLogpointSnap(loc)

    class AsBuiltObject(private val asBuiltLayoutItem: ShowAllItem, private val asBuiltFolderRepository: AsBuiltObjectRepository)
        : LogpointList.OnLogpointsLoadListener {

        // Assigned only after a non-empty load, so contains, applyFilter, deSelect and
        // getLogpointSnap must not run before then.
        private lateinit var drawing: AsBuiltDrawing
        var folderId: Int = asBuiltLayoutItem.folderId
        val map: GoogleMap = asBuiltFolderRepository.map

        init {
            asBuiltFolderRepository.asBuiltObjectList.add(this)
        }

        private fun createAsBuiltDrawing(repo: AsBuiltObjectRepository, list: LogpointList, map: GoogleMap) {
            val logpoints = list.logpoints
            // Sorts the shared list in place by time, so polylines join points in time order and
            // the redraw centers on the newest point.
            if (logpoints.size > 1) logpoints.sortBy { it.timestamp }
            drawing = AsBuiltDrawing(map, repo.clusterManager, repo.codeList, list)
        }

        private fun setLayoutSelected(selected: Boolean) {
            asBuiltLayoutItem.selected = selected
        }

        private fun setLoadingIndicator(visible: Boolean) {
            (retrieveContext() as MainActivity).setLoadingIndicator(visible)
        }

        private fun showToast(stringResId: Int, length: Int = Toast.LENGTH_SHORT) {
            (retrieveContext() as MainActivity).showToast(stringResId, length)
        }

        fun addLogpoint(item: UserLogpoint) {
            // Logpoints that arrive before the first successful load are dropped.
            if (!::drawing.isInitialized) return
            drawing.drawLogpoint(item)
        }

        fun applyFilter(userOnlyLogpointsFilter: Boolean = DataSource.projectPreferences.asBuiltFilterMyLogpoints) {
            asBuiltFolderRepository.setFilterButtonVisibility(View.VISIBLE)
            asBuiltFolderRepository.setFilterButtonImage(userOnlyLogpointsFilter)
            drawing.drawLogpointList(userOnlyLogpointsFilter)
        }

        fun contains(point: UserLogpoint): Boolean = drawing.contains(point)

        fun deSelect() {
            setLayoutSelected(false)

            drawing.clear()
            asBuiltFolderRepository.setFilterButtonVisibility(View.GONE)
            // -1 marks that no as-built folder is selected.
            DataSource.setCurrentAsBuiltFolder(-1)

            CrashlyticsKeys.set("Selected as build", "")
        }

        fun getLogpointSnap(loc: Location): UserLogpoint? {
            var logpoint: UserLogpoint? = null
            // With an empty list minDist stays at Float.MAX_VALUE, so the method returns null.
            var minDist = Float.MAX_VALUE

            drawing.logpointList.logpoints.forEach { it: UserLogpoint ->
                val distToQrAnchor: Float = loc.distanceTo(it.location)
                if (distToQrAnchor < minDist) {
                    logpoint = it
                    minDist = distToQrAnchor
                }
            }

            // For example, with points 12 m and 4 m away, the 4 m point is returned if the snap
            // area is 5, and null is returned if it is 3.
            return if (minDist < Settings.settings.logpointSnapArea) logpoint else null
        }

        override fun onLogpointsLoaded(logpointList: LogpointList) {
            setLoadingIndicator(false)

            val logpoints = logpointList.logpoints
            // The current object was already cleared by select(), so an empty result leaves no
            // as-built object current.
            if (!logpoints.isNullOrEmpty()) {
                asBuiltFolderRepository.currentAsBuiltObject = this
                DataSource.setCurrentAsBuiltFolder(folderId)

                createAsBuiltDrawing(asBuiltFolderRepository, logpointList, map)
                applyFilter()

                showToast(R.string.asbuilt_points_ready)

            } else {
                asBuiltFolderRepository.setFilterButtonVisibility(View.GONE)
                setLayoutSelected(false)
                DataSource.setCurrentAsBuiltFolder(-1)

                showToast(R.string.asbuilt_points_not_available)
            }
        }

        override fun onLogpointsLoadingFailed() {
            setLoadingIndicator(false)

            showToast(R.string.asbuilt_points_error)
        }

        override fun retrieveContext(): Context = asBuiltFolderRepository.context

        override fun retrieveFolderId(): Int = folderId

        fun select() {
            // Until the code list is ready, select retries itself every 100 ms through the
            // repository's handler.
            if (asBuiltFolderRepository.isCodeListInitialized()) {
                asBuiltFolderRepository.deSelectCurrentAsBuilt()
                setLayoutSelected(true)
                setLoadingIndicator(true)

                // The result comes back asynchronously through onLogpointsLoaded or
                // onLogpointsLoadingFailed.
                WebController.loadLogpoints(this)

                CrashlyticsKeys.set("Selected as build", asBuiltLayoutItem.folderName)

            } else asBuiltFolderRepository.handler.postDelayed(this::select, 100)
        }
    }
}
