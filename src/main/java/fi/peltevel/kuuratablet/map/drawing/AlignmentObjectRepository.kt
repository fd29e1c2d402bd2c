/*
 * Keeps a registry of alignment objects for one map, tracks which one is selected, and converts
 * between stations and map positions along the selected alignment. Selecting by id reuses an
 * object whose drawing already exists; otherwise it creates one, which either draws or starts
 * loading its model. A non-positive id asks the web controller for the default alignment, and the
 * default-id callbacks either save the returned id or fall back to the stored default. Each
 * AlignmentObject adds itself to the repository list when it is constructed and writes
 * selectedAlignment when it is selected, so the nested class shares both pieces of state. Station
 * lookups always read the last map line of the selected drawing.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.content.Context
import android.location.Location

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.maps.android.SphericalUtil
import com.dorrador.geospatial.LatLon

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.json.model.KuuraAlignmentWrapper
import fi.peltevel.kuuratablet.json.model.KuuraPipeNetworkWrapper
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.json.model.UserPosition
import fi.peltevel.kuuratablet.json.model.mapmodel.KuuraMapOutline
import fi.peltevel.kuuratablet.map.objects.AlignmentLine
import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.util.ModelUtils
import fi.peltevel.kuuratablet.util.Utils.App
import fi.peltevel.kuuratablet.util.Utils.Result2

class AlignmentObjectRepository(
    private val context: Context,
    private val map: GoogleMap
) : NearestAlignmentListener {

    /**
     * Every constructed AlignmentObject is appended here by its init block, even if its drawing
     * never loads. Nothing shown removes entries, so the same id can appear more than once.
     */
    private val alignmentObjectList: MutableList<AlignmentObject> = ArrayList()

    var selectedAlignment: AlignmentObject? = null

    /**
     * Gson form of the selection, with only id and name exposed. When the object is null, the id
     * is -1.
     */
    class SimpleAlignment(obj: AlignmentObject?) {
        @Expose
        @SerializedName("id")
        val id: Int = obj?.id ?: -1

        @Expose
        @SerializedName("name")
        val name: String = obj?.modelName ?: ""
    }

    /**
     * Construction registers the object in the list. select then either draws it at once or starts
     * loading the model.
     */
    private fun createAlignmentObject(id: Int) = AlignmentObject(id, this).select()

    /**
     * The model is already at hand, so the drawing is created first and the model's name goes
     * straight onto it. The object is not selected here.
     */
    private fun createAlignmentObjectFrom(model: Model) {
        val alignmentObject = AlignmentObject(model.id, this)
        alignmentObject.createDrawingIfNotCreated()
        alignmentObject.onModelLoaded(model)
    }

    /**
     * Zero or negative means no explicit alignment. The repository is passed along so the default
     * id can come back through its callbacks.
     */
    private fun getAlignment(id: Int) {
        if (id <= 0) WebController.getDefaultAlignmentId(this) else createAlignmentObject(id)
    }

    /**
     * Only objects with an initialized drawing count. The first one with a matching id is
     * selected.
     */
    private fun selectIfLoaded(id: Int): Boolean {
        for (a in alignmentObjectList.filter { it.isDrawingInitialized }) {
            if (a.id == id) {
                a.select()
                return true
            }
        }
        return false
    }

    /**
     * Drawings are cleared but the objects stay in the list, so a later select can redraw them
     * without reloading.
     */
    fun clear() {
        alignmentObjectList.filter { it.isDrawingInitialized }.forEach { it.clear() }
        selectedAlignment = null
    }

    /**
     * The target alignment comes from the saved lastAlignmentId, not from selectedAlignment.
     * Nothing is drawn if no listed object has that id.
     */
    fun drawStationForCurrentPosition(userPosition: UserPosition) {
        if (userPosition.alignmentHelperPoint == null) return

        val alignmentId: Int = DataSource.projectPreferences.lastAlignmentId
        val alignment = alignmentObjectList.find { it.id == alignmentId }
        // A local copy is needed because the property belongs to another object, so the earlier
        // null check cannot smart-cast it.
        val helperPoint = userPosition.alignmentHelperPoint
        if (helperPoint != null) alignment?.drawPointOnAlignment(helperPoint)
    }

    fun findNearestAlignment(location: Location) {
        (context as MainActivity).showToast(R.string.alignment_getting_nearest, 0)
        WebController.findNearestAlignment(
            location.latitude,
            location.longitude,
            this
        )
    }

    /**
     * The provider string only labels the Location. The Double is the station actually reached,
     * which can differ from the one requested when the point is clamped to the line's end.
     */
    fun getLocationForStation(station: Double): Result2<Location, Double>? {
        val location = Location("manual")
        val result2 = selectedAlignment?.getLocationForStation(station) ?: return null
        val point: LatLng? = result2.param1
        point ?: return null
        location.latitude = point.latitude
        location.longitude = point.longitude
        return Result2(location, result2.param2)
    }

    fun getSelectedAlignmentSimple(): SimpleAlignment = SimpleAlignment(selectedAlignment)

    fun getStationForLocation(location: LatLng): MobileStation? =
        selectedAlignment?.getStationForLocation(location)

    fun onDefaultAlignmentIdLoaded(alignmentDrawing: AlignmentDrawing) {
        DataSource.saveDefaultAlignmentId(alignmentDrawing.id)
        createAlignmentObject(alignmentDrawing.id)
    }

    /**
     * A negative stored default means no default is known. Any other value, zero included, is
     * loaded directly without asking the server again.
     */
    fun onDefaultAlignmentIdLoadingFailed() {
        val alignmentId = DataSource.projectPreferences.defaultAlignmentId
        if (alignmentId < 0) {
            (context as MainActivity).showToast(R.string.def_alignment_lost, 0)
        } else {
            createAlignmentObject(alignmentId)
        }
    }

    override fun onNearestAlignmentFound(alignmentDrawing: AlignmentDrawing) {
        // A missing alignment and a non-positive id are both handled as not found.
        if (alignmentDrawing.nearestAlignment == null || alignmentDrawing.nearestAlignment!!.id <= 0)
            onNearestAlignmentNotFound()
        else {
            if (!selectIfLoaded(alignmentDrawing.nearestAlignment!!.id))
                createAlignmentObjectFrom(alignmentDrawing.nearestAlignment!!)
        }
    }

    override fun onNearestAlignmentNotFound() {
        (context as MainActivity).showToast(R.string.error_nearest_alignment, 0)
    }

    /**
     * Unlike selectIfLoaded, a miss here falls back to getAlignment, so an unknown id is fetched.
     */
    fun select(id: Int) {
        val object1: AlignmentObject? = alignmentObjectList.find { it.isDrawingInitialized && it.id == id }
        object1?.let { it.select() } ?: getAlignment(id)
    }

    class AlignmentObject(
        id: Int,
        private val alignmentObjectRepository: AlignmentObjectRepository
    ) : ModelLoadObject(id) {
        private lateinit var drawing: AlignmentDrawing
        private val map: GoogleMap = alignmentObjectRepository.map
        private val context: Context = alignmentObjectRepository.context
        /**
         * Holds the name until a drawing exists. createDrawingIfNotCreated copies it onto the new
         * drawing.
         */
        public var modelName = "unknown"

        init {
            alignmentObjectRepository.alignmentObjectList.add(this)
        }

        override val isDrawingInitialized: Boolean
            get() = this::drawing.isInitialized

        override fun centerModel() = drawing.centerMap()

        fun clear() = drawing.clear()

        /**
         * If a drawing already exists, it keeps its own map and name.
         */
        override fun createDrawingIfNotCreated() {
            if (!this::drawing.isInitialized) {
                drawing = AlignmentDrawing(id)
                drawing.map = map
                drawing.name = modelName
            }
        }

        /**
         * If the wrapper cannot be converted, nothing is drawn and the stations stay unchanged.
         */
        override fun drawAlignment(alignmentWrapper: KuuraAlignmentWrapper) {
            val polyline: AlignmentLine = ModelUtils.makeAlignmentFromWrapper(alignmentWrapper) ?: return
            drawing.drawPolyline(polyline, context)
            drawing.startStation = alignmentWrapper.alignment.startStation
            drawing.endStation = alignmentWrapper.alignment.endStation
        }

        fun drawPointOnAlignment(pointOnAlignment: LatLon) {
            if (isDrawingInitialized)
                drawing.drawStationPoint(LatLng(pointOnAlignment.lat, pointOnAlignment.lon))
        }

        override fun drawModelOutlines(mapOutline: KuuraMapOutline) {}

        override fun drawPipeNetwork(pipeNetwork: KuuraPipeNetworkWrapper) {}

        fun getLocationForStation(station: Double): Result2<LatLng, Double>? {
            if (!isDrawingInitialized) return null
            val line: MapLine<*> = drawing.mapLines.lastOrNull() ?: return null
            var result: Result2<LatLng, Double>? = null
            try {
                val lineString = line.drawnLine?.points
                lineString?.let {
                    val startStation = (line as AlignmentLine).startStation
                    val point = App.calculatePointOnLine(station - startStation, it)
                    // A point clamped to the line's end reports the line's end as its station
                    if (point == it.last()) {
                        result = Result2(point, startStation + SphericalUtil.computeLength(it))
                    } else {
                        result = Result2(point, station)
                    }
                }
            } catch (e: Exception) {
            }
            result ?: return null
            return result
        }

        /**
         * Exceptions from the lookup or from the cast are swallowed, so the caller gets null
         * instead of an error.
         */
        fun getStationForLocation(location: LatLng): MobileStation? {
            if (!isDrawingInitialized) return null
            val line: MapLine<*> = drawing.mapLines.lastOrNull() ?: return null
            var station: MobileStation? = null
            try {
                station = App.getStationForLocation(
                    line.polylinePoints,
                    location,
                    (line as AlignmentLine).startStation,
                    (line as AlignmentLine).endStation
                )
            } catch (e: Exception) {
            }
            return station
        }

        override fun loadDrawingFromDatabase() {
            DataSource.getAlignmentDrawing(id, this)
        }

        /**
         * Replaces any earlier drawing. Because the drawing is now initialized, select draws,
         * centers and reports success instead of loading again.
         */
        public fun onAlignmentDrawingLoaded(drawing: AlignmentDrawing) {
            this.drawing = drawing
            this.drawing.map = map
            this.select()
            onModelDrawingLoadingFinished()
        }

        public fun onAlignmentDrawingLoadingFailed() {
            modelLoadingFailed = false
            showToast(R.string.no_offline_alignment, 0)
        }

        override fun onModelLoaded(model: Model) {
            super.onModelLoaded(model)
            val name = model.name
            // The name is written wherever it is currently kept: on the drawing once it exists,
            // otherwise in modelName for later copying.
            if (isDrawingInitialized) drawing.name = name else modelName = name
        }

        /**
         * The toast always appears. The id is stored and the activity is told only once project
         * preferences are loaded. drawing must already be initialized, which select checks before
         * calling this.
         */
        override fun onSuccessfulLoad() {
            showToast(R.string.alignment_laoded, 0)
            val act: MainActivity = context as MainActivity
            if (!act.areProjectPreferencesLoaded()) return
            DataSource.setAlignmentId(id)
            act.newAlignmentLoaded(drawing.name)
        }

        override fun retrieveContext(): Context = context

        override fun saveDrawingState() = DataSource.saveDrawing(drawing)

        /**
         * The selection is set before loading starts, so the repository already points at this
         * object while its model is still loading.
         */
        fun select() {
            alignmentObjectRepository.selectedAlignment = this
            if (isDrawingInitialized) {
                drawing.drawAll(context)
                centerModel()
                onSuccessfulLoad()
            } else loadModel()
        }
    }
}
