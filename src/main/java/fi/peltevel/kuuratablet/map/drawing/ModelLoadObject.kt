/*
 * Loads one model by id from the network in stages and draws each part as it arrives. loadModel
 * starts the request. onModelLoaded then asks for the pipe network, alignment and outlines only
 * when the layer counts show them, and marks absent parts as already loaded. Each part callback
 * creates the drawing if needed, draws it, sets its flag and calls onModelLoadingFinished, which
 * ends the load only once all three flags are set. A failed load falls back to the database once,
 * and onModelDrawingLoadingFinished sets every flag to finish without the network parts.
 */
package fi.peltevel.kuuratablet.map.drawing

import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.context.ContextInterface
import fi.peltevel.kuuratablet.json.model.KuuraAlignmentWrapper
import fi.peltevel.kuuratablet.json.model.KuuraPipeNetworkWrapper
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.json.model.mapmodel.FileOutlines
import fi.peltevel.kuuratablet.json.model.mapmodel.KuuraMapOutline
import fi.peltevel.kuuratablet.network.WebController

abstract class ModelLoadObject(
    val id: Int
) : ModelObjectRepository.OnModelLoadingListener,
    ContextInterface,
    DrawingInterface {

    private var pipeNetworkWrapper: KuuraPipeNetworkWrapper? = null
    private var alignmentWrapper : KuuraAlignmentWrapper? = null

    private var pipeNetworkLoaded = false
    private var alignmentLoaded = false
    private var modelOutlinesLoaded = false

    /**
     * Public flag that stays true after the first failure callback.
     */
    var modelLoadingFailed = false

    abstract fun loadDrawingFromDatabase()

    abstract fun onSuccessfulLoad()

    abstract fun centerModel()

    abstract fun createDrawingIfNotCreated()

    abstract fun drawAlignment(alignmentWrapper: KuuraAlignmentWrapper)

    abstract fun drawModelOutlines(mapOutline: KuuraMapOutline)

    abstract fun drawPipeNetwork(pipeNetwork: KuuraPipeNetworkWrapper)

    abstract fun saveDrawingState()

    private fun onModelLoadingFinished() {
        // Completion order: the drawing is created and saved, the files tab is closed, the camera
        // is centered, then onSuccessfulLoad runs. retrieveContext must return a MainActivity, or
        // the cast throws.
        if (pipeNetworkLoaded && alignmentLoaded && modelOutlinesLoaded) {
            createDrawingIfNotCreated()
            saveDrawingState()

            (retrieveContext() as MainActivity)
                .closeFilesTab()

            centerModel()

            onSuccessfulLoad()
        }
    }

    fun loadModel() {
        WebController.loadModel(id, this)
    }

    override fun onAlignmentWrapperLoaded(alignment: KuuraAlignmentWrapper) {
        createDrawingIfNotCreated()
        drawAlignment(alignment)
        alignmentWrapper = alignment
        alignmentLoaded = true
        onModelLoadingFinished()
    }

    fun onModelDrawingLoadingFinished() {
        // Marks all three parts done at once, so the completion steps run without waiting for any
        // network callback.
        pipeNetworkLoaded = true
        alignmentLoaded = true
        modelOutlinesLoaded = true
        onModelLoadingFinished()
    }

    /**
     * When we receive the initial model JSON, we then try to load outlines, pipe network
     * or alignment if they exist.
     */
    override fun onModelLoaded(model: Model) {
        // If layerCounts is null, no flag is set here. For example, with 0 pipe networks, 2
        // alignments and only features present, the pipe network flag is set and two requests go
        // out; completion then waits for both callbacks.
        model.layerCounts?.let {
            if (it.pipeNetworks > 0) {
                WebController.getPipeNetworkWrapper(id, this)
            } else {
                pipeNetworkLoaded = true
            }

            if (it.alignments > 0) {
                WebController.getAlignmentWrapper(id, this)
            } else {
                alignmentLoaded = true
            }

            if (it.stringlines > 0 || it.features > 0 || it.breaklineLayers > 0 ||
                it.triangleMeshes > 0 || it.pointsLayers > 0 || it.mapLayers > 0 ||
                it.mapTiles > 0 || it.rasterImages > 0) {

                // Load any outline type object with this API call
                WebController.getModelOutlines(id, this)
            } else {
                modelOutlinesLoaded = true
            }
        }
        // When every count is zero, all flags are set above and loading completes right here.
        onModelLoadingFinished()
    }

    /**
     * If failed for any reason, only try to load drawing from database once.
     */
    override fun onModelLoadingFailed() {
        if (!modelLoadingFailed) {
            loadDrawingFromDatabase()
            modelLoadingFailed = true
        }
    }

    override fun onModelOutlinesLoaded(outlines: FileOutlines) {
        createDrawingIfNotCreated()
        // The outlines flag is set even when the response holds no outlines.
        outlines.outlines?.let {
            drawModelOutlines(it)
        }
        modelOutlinesLoaded = true
        onModelLoadingFinished()
    }

    override fun onPipeNetworkWrapperLoaded(pipeNetwork: KuuraPipeNetworkWrapper) {
        createDrawingIfNotCreated()
        drawPipeNetwork(pipeNetwork)
        pipeNetworkWrapper = pipeNetwork
        pipeNetworkLoaded = true
        onModelLoadingFinished()
    }

    /**
     * Needs the context to be a MainActivity, as onModelLoadingFinished does.
     */
    fun showToast(stringResId: Int, length: Int) {
        (retrieveContext() as MainActivity).showToast(stringResId, length)
    }
}
