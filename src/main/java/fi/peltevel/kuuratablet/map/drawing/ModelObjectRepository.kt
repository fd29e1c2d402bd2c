/*
 * Keeps one ModelObject per model item and ties each one to its drawing on the Google map.
 * Constructing a ModelObject adds it to the repository's modelObjectList, and get looks that list
 * up by model id first, so each id normally gets one object. Repository queries only reach objects
 * whose drawing exists. A drawing is either created empty or loaded through DataSource. When it
 * loads, onModelDrawingLoaded attaches the map state and calls checkModel, which waits for the
 * code list by reposting itself every 100 ms. Alignments, outlines, pipe networks and model lines
 * are built on the io scheduler and drawn on the main thread.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.collections.MarkerManager
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.filestab.CheckableModelItem
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.json.model.KuuraAlignmentWrapper
import fi.peltevel.kuuratablet.json.model.KuuraPipeNetworkWrapper
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.json.model.mapmodel.FileOutlines
import fi.peltevel.kuuratablet.json.model.mapmodel.KuuraMapOutline
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.map.MapTileProvider
import fi.peltevel.kuuratablet.map.objects.MapCircle
import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.map.objects.OutlineLine
import fi.peltevel.kuuratablet.map.objects.OutlinePolygon
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.MapTiles
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.lines.ModelLines
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter
import fi.peltevel.kuuratablet.util.ModelUtils
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.PointGuidanceView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * Inherits the code list, its readiness check and the handler that ModelObject.checkModel uses for
 * its retries.
 */
class ModelObjectRepository(val context: Context, val mapHandler: MapHandler): CodeListItem.CodeListRepository() {

    /**
     * Shared by all model objects. onMapTilesLoaded sets it, and
     * clearPreviouslySelectedModelDrawables removes it from the map, whichever model added it.
     */
    var lastTriangleMesh: TileOverlay? = null
    /**
     * The map handler's modelPointCollection. It is handed to every drawing, so the points of all
     * models live in one marker collection.
     */
    val markerCollection: MarkerManager.Collection
    /**
     * Filled only by ModelObject's init and never pruned here. It can hold objects whose drawing
     * is not yet created, which is why the queries below filter on isDrawingInitialized.
     */
    var modelObjectList: MutableList<ModelObject> = mutableListOf()
    /**
     * Set by ModelObject.select and cleared by deSelect.
     */
    var currentSelectedModel: ModelObject? = null

    init {
        this.markerCollection = mapHandler.markerManager.modelPointCollection
    }

    /**
     * Clears the drawings but keeps the objects, so a later get for the same model returns the
     * existing object.
     */
    fun clearModelsFromMap() {
        modelObjectList.filter { it.isDrawingInitialized }.forEach { it.clear() }
    }

    /**
     * Returns false for an empty list or when no object has a drawing yet.
     */
    fun containsPoint(point: UserLogpoint) =
        modelObjectList.filter { it.isDrawingInitialized }.any { it.containsPoint(point) }

    /**
     * On a miss this builds a new ModelObject, and its init adds it to the list. A second call
     * with the same model id then finds that object.
     */
    fun get(modelItem: CheckableModelItem) =
        modelObjectList.find { it.modelId == modelItem.model.id } ?: ModelObject(modelItem, this)

    /**
     * Returns an empty string when no object matches, including when the matching object exists
     * but has no drawing yet.
     */
    fun getNameFromId(modelId: Int): String {
        modelObjectList.filter { it.isDrawingInitialized }.forEach {
            if (it.id == modelId) {
                return it.modelName
            }
        }
        return ""
    }

    /**
     * any stops at the first drawing that owns the polyline. The result tells the caller whether a
     * model handled the click.
     */
    fun onPolylineClick(polyline: Polyline) =
        modelObjectList.filter { it.isDrawingInitialized }.any{ it.onPolylineClicked(polyline) }

    /**
     * Objects that are already unchecked are skipped inside unCheckModel, so the presenter is only
     * told about real changes.
     */
    fun unCheckAllModels(filesTabPresenter: FilesTabPresenter) {
        modelObjectList.filter { it.isDrawingInitialized }.forEach { it.unCheckModel(filesTabPresenter) }
    }

    /**
     * Per-model controller. It loads the model, owns its ModelDrawing, draws the geometry that
     * arrives through the loader and map-tile callbacks, and keeps the model item's checked and
     * selected flags in sync with DataSource.
     */
    class ModelObject(private val modelItem: CheckableModelItem,
                      private val modelObjectRepository: ModelObjectRepository):
        ModelLoadObject(modelItem.model.id), ModelLines.OnModelLinesLoadedListener,
        MapObjectRepository.OnMapTilesLoadedListener {

        /**
         * Must be set before any method that reads it directly is called, such as centerModel or
         * containsPoint. isDrawingInitialized is the guard for this.
         */
        private lateinit var drawing: ModelDrawing
        val map: GoogleMap
        var context: Context
        var modelId: Int = modelItem.model.id
        var modelName: String
        /**
         * A BehaviorSubject replays the latest ModelLines to late subscribers. It emits only after
         * the lines have been drawn.
         */
        var modelLinesLoadingObservable: BehaviorSubject<ModelLines> = BehaviorSubject.create()


        init {
            map = modelObjectRepository.mapHandler.gMap
            context = modelObjectRepository.context
            modelName = modelItem.model?.name ?: ""
            // Registers the object on construction, so building two objects for one id puts two
            // entries in the list. get avoids this by looking the id up first.
            modelObjectRepository.modelObjectList.add(this)
        }

        override fun centerModel() {
            drawing.centerMap()
        }

        /**
         * When the code list is ready, this either redraws the existing drawing with the current
         * code list and centres the map, or starts loading the model. It then records the id as
         * current. When the code list is not ready, it reposts itself every 100 ms until it is.
         */
        fun checkModel() {
            if (modelObjectRepository.isCodeListInitialized()) {
                if (isDrawingInitialized) {
                    drawing.codeList = modelObjectRepository.codeList
                    drawing.drawAll(context)
                    this.centerModel()
                } else {
                    this.loadModel()
                }
                DataSource.addCurrentModelId(modelId)
                CrashlyticsKeys.set("Selected model",  modelItem.model.name)
            } else {
                // Code list is not ready yet, retry shortly
                modelObjectRepository.handler.postDelayed(::checkModel, 100)
            }
        }

        /**
         * Does nothing when no drawing exists yet.
         */
        fun clear() {
            if (isDrawingInitialized)
                drawing.clear()
        }

        /**
         * Removes the shared mesh overlay and this drawing's model lines from the map, then drops
         * modelLines. Needs an initialized drawing.
         */
        fun clearPreviouslySelectedModelDrawables() {
            modelObjectRepository.lastTriangleMesh?.isVisible = false
            modelObjectRepository.lastTriangleMesh?.remove()
            modelObjectRepository.lastTriangleMesh = null
            drawing.modelLines?.mapLines?.let {
                it.clearAndRemove()
            }
            drawing.modelLines = null
        }

        fun containsPoint(point: Marker): Boolean = drawing.contains(point)

        /**
         * Builds an empty drawing wired to the shared markers, the map, the tool state and the
         * code list. It does nothing when a drawing already exists, so a loaded drawing is never
         * replaced.
         */
        override fun createDrawingIfNotCreated() {
            if (!isDrawingInitialized) {
                drawing = ModelDrawing().apply {
                    this.markerCollection = modelObjectRepository.markerCollection
                    this.id = this@ModelObject.id
                    this.map = this@ModelObject.map
                    this.setMapToolsStateObservable(modelObjectRepository.mapHandler.getMapToolsStateObservable())
                    this.codeList = modelObjectRepository.codeList
                }
            }
        }

        /**
         * Leaves checked untouched, so the model stays drawn. The -1 stored in DataSource marks
         * that no model is selected.
         */
        fun deSelect(): CheckableModelItem {
            modelItem.selected = false
            modelObjectRepository.currentSelectedModel = null
            DataSource.setCurrentSelectedModelId(-1)
            return modelItem
        }

        @SuppressLint("CheckResult")
        override fun drawAlignment(alignmentWrapper: KuuraAlignmentWrapper) {
            // A null alignment draws nothing. The empty error handler drops any failure silently.
            Single.fromCallable { ModelUtils.makeAlignmentFromWrapper(alignmentWrapper) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ line ->
                    line?.let { drawing.drawPolyline(it, context) }
                }, {  })
        }

        @SuppressLint("CheckResult")
        override fun drawModelOutlines(mapOutline: KuuraMapOutline) {
            // The polylines, the polygons and the raw outline points are bundled in a Result3, so
            // the main thread draws them in that order in one pass.
            Single.fromCallable {
                    val pair = ModelUtils.makePolygonFromOutlines(mapOutline, modelName)
                    Utils.Result3(pair.param1, pair.param2, mapOutline.points)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {  pair ->
                    pair.param1.forEach { drawing.drawPolyline(it, context) }
                    pair.param2.forEach { drawing.drawPolygon(it, context) }
                    drawing.drawPoints(pair.param3.toMutableList())
                }
        }

        @SuppressLint("CheckResult")
        override fun drawPipeNetwork(pipeNetwork: KuuraPipeNetworkWrapper) {
            // The pipe lines are drawn as polylines and the structures as circles, both from the
            // same wrapper.
            Single.fromCallable {
                    val lines = ModelUtils.makePipeNetworkLinesFromWrapper(pipeNetwork, modelName)
                    val structs = ModelUtils.makePipeNetworkStructsFromWrapper(pipeNetwork, modelName)
                    Utils.Result2(lines, structs)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { pair ->
                    pair.param1.forEach { drawing.drawPolyline(it, context) }
                    pair.param2.forEach { drawing.drawCircle(it, context) }
                }
        }

        /**
         * The old overlay is removed before the request. The tiles arrive in onMapTilesLoaded, and
         * a failure arrives in onMapTilesLoadingFailed.
         */
        fun drawTriangleMesh() {
            clearPreviouslySelectedModelDrawables()
            WebController.getMapTiles(modelId, this)
        }

        fun getContainedPolygons(point: LatLng): List<Polygon> = drawing.getContainedPolygons(point)

        /**
         * Clears the previous mesh and lines first. Lines are requested from WebController with
         * this object as listener when the drawing holds none, and they come back through
         * onModelLinesLoaded.
         */
        fun getModelLines() {
            clearPreviouslySelectedModelDrawables()
            drawing.let {
                if (it.modelLines == null) {
                    WebController.getModelLines(this, modelId)
                } else {
                    onModelLinesLoaded(it.modelLines!!)
                }
            }
        }

        /**
         * Becomes true once either createDrawingIfNotCreated or onModelDrawingLoaded has assigned
         * the drawing.
         */
        override val isDrawingInitialized: Boolean
            get() = this::drawing.isInitialized

        override fun loadDrawingFromDatabase() {
            DataSource.getModelDrawing(modelId, this)
        }

        /**
         * Callback from MapObjectRepository.OnMapTilesLoadedListener when the map tiles
         * have been loaded from the API.
         */
        override fun onMapTilesLoaded(mapTiles: MapTiles) {
            val tileProvider = MapTileProvider(mapTiles, context)
            // Stored in the repository so the next clearPreviouslySelectedModelDrawables can
            // remove it.
            modelObjectRepository.lastTriangleMesh = map.addTileOverlay(TileOverlayOptions().tileProvider(tileProvider))
        }

        override fun onMapTilesLoadingFailed() {
            Utils.View.showToast(context, R.string.error_triangle_mesh)
        }

        /**
         * Replaces any existing drawing and attaches the map, the tool-state observable and the
         * marker collection before checkModel draws. checkModel itself sets the code list.
         */
        fun onModelDrawingLoaded(drawing: ModelDrawing) {
            this.drawing = drawing
            this.drawing.map = map
            this.drawing.setMapToolsStateObservable(modelObjectRepository.mapHandler.getMapToolsStateObservable())
            this.drawing.markerCollection = modelObjectRepository.markerCollection
            checkModel()
            onModelDrawingLoadingFinished()
        }

        /**
         * Removes the id from DataSource and unchecks the item, so the stored state and the list
         * agree, then shows a long error toast.
         */
        fun onModelDrawingLoadingFailed(modelId: Int) {
            Timber.d("onModelDrawingLoadignFialed")
            modelLoadingFailed = false
            DataSource.removeModelId(modelId)
            modelItem.checked = false
            showToast(R.string.model_error, Toast.LENGTH_LONG)
        }

        @SuppressLint("CheckResult")
        override fun onModelLinesLoaded(modelLines: ModelLines) {

            // Without stringlines nothing is drawn and the observable does not emit.
            if (modelLines.stringlines == null) return

            // The lines are converted off the main thread. The result is then stored on both the
            // ModelLines and the drawing before drawing and emitting, so subscribers see lines
            // that are already on the map.
            Single.fromCallable { ModelUtils.makeMapLinesFromStringlines(modelLines.stringlines, modelName) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { mapLines ->
                        modelLines.mapLines = mapLines
                        this.drawing.modelLines = modelLines
                        mapLines.forEach { drawing.drawPolyline(it, context) }
                        modelLinesLoadingObservable.onNext(modelLines)
                }
        }

        fun onPointGuidanceSelected(marker: Marker) {
            // Expects the marker's tag to be a UserLogpoint. The cast throws for any other tag.
            PointGuidanceView.clickedLogpoint = marker.tag as UserLogpoint
        }

        fun onPolylineClicked(polyline: Polyline): Boolean = drawing.contains(polyline)

        override fun onSuccessfulLoad() {
            showToast(R.string.model_ready, Toast.LENGTH_SHORT)
        }

        override fun retrieveContext(): Context = context

        override fun saveDrawingState() {
            DataSource.saveDrawing(drawing)
        }

        /**
         * Checks and draws the model only when it has no drawing or is unchecked. The selection is
         * recorded in every case.
         */
        fun select() {
            if (!isDrawingInitialized || !modelItem.checked) {
                modelItem.checked = true
                checkModel()
            }
            DataSource.setCurrentSelectedModelId(modelItem.model.id)
            modelItem.selected = true
            modelObjectRepository.currentSelectedModel = this
        }

        /**
         * Scans the drawn lines for a tag containing "name: <name>", clicks the first match and
         * returns its tag. It returns null when nothing matches or no lines are loaded. Each tag
         * must be a String.
         */
        fun selectLineWithName(name: String): String? {
            this.drawing.modelLines?.mapLines?.let {
                for (line in it) {
                    val selectedStringLine = line.drawnLine?.tag as String
                    if (selectedStringLine.contains("name: $name")) {
                        this.drawing.clickLine(line)
                        return selectedStringLine
                    }
                }
            }
            return null
        }

        /**
         * The presenter is only notified when the flag actually changes from checked to unchecked.
         */
        fun unCheckModel(filesTabPresenter: FilesTabPresenter) {
            if (modelItem.checked) {
                modelItem.checked = false
                filesTabPresenter.uncheckModel(modelItem)
            }
        }

        fun containsPoint(point: UserLogpoint): Boolean = drawing.contains(point)

    }

    /**
     * Callbacks for the loading stages: the model, its outlines, alignment and pipe-network
     * wrappers, and failure.
     */
    interface OnModelLoadingListener {
        fun onAlignmentWrapperLoaded(alignment: KuuraAlignmentWrapper)
        fun onModelLoaded(model: Model)
        fun onModelLoadingFailed()
        fun onModelOutlinesLoaded(outlines: FileOutlines)
        fun onPipeNetworkWrapperLoaded(pipeNetwork: KuuraPipeNetworkWrapper)
    }
}
