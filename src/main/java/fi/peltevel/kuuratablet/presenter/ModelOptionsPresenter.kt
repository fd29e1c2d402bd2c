/*
 * Turns a long press on the map into an action on one drawn model. onLongClick collects every
 * drawn model whose polygons contain the point, then narrows down through ModelSelectDialog,
 * LayerSelectDialog and ModelOptionsDialog, which call back into this presenter. Selection state
 * moves from containedMap to currentSelectedModel to currentSelectedPolygon, and clearState resets
 * it once an action is chosen. Choosing model lines loads them through an RxJava observable; the
 * first non-null result opens a line list, and the picked line opens an info dialog through
 * lastModelSelected.
 */
package fi.peltevel.kuuratablet.presenter

import android.annotation.SuppressLint
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.dialog.LayerSelectDialog
import fi.peltevel.kuuratablet.dialog.ModelLinesDialog
import fi.peltevel.kuuratablet.dialog.ModelOptionsDialog
import fi.peltevel.kuuratablet.dialog.ModelSelectDialog
import fi.peltevel.kuuratablet.map.drawing.ModelObjectRepository
import fi.peltevel.kuuratablet.model.lines.ModelLines
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ModelOptionsPresenter(private val modelObjectRepository: ModelObjectRepository) : BasePresenter<MainActivity>() {

    /**
     * Read by the select dialogs; filled by onLongClick and emptied only by clearState.
     */
    val containedMap = mutableMapOf<ModelObjectRepository.ModelObject, List<Polygon>>()

    /**
     * Guards against a second long press while a selection is still open; released by clearState
     * or when nothing was hit.
     */
    private var isInLongClick = false
    private var currentSelectedModel: ModelObjectRepository.ModelObject? = null
    /**
     * Kept apart from currentSelectedModel because clearState runs before the model lines arrive.
     */
    private var lastModelSelected: ModelObjectRepository.ModelObject? = null
    private var currentSelectedPolygon: Polygon? = null
    private var disposable: Disposable? = null
    /**
     * Throws unless a polygon has been chosen and its tag is a String.
     */
    val layerName: String
        get() = currentSelectedPolygon!!.tag as String

    val modelName: String
        get() = currentSelectedModel!!.modelName

    /**
     * Throws unless onModelSelected has set a model present in containedMap.
     */
    val currentPolygonList: List<Polygon>
        get() = containedMap[currentSelectedModel]!!

    @SuppressLint("CheckResult")
    fun onLongClick(point: LatLng) {
        if (isInLongClick) {
            return
        }
        isInLongClick = true
        Timber.d("FLow: Is in long click true")
        containedMap.putAll(getContainedModels(point))

        // One hit model goes straight to onModelSelected, several open the model list, none
        // releases the guard.
        if (containedMap.size == 1) {
            onModelSelected(containedMap.entries.first().key)
        } else if (containedMap.size > 1) {
            openModelSelectDialog()
        } else {
            isInLongClick = false
        }
    }

    private fun getContainedModels(latlng: LatLng): Map<ModelObjectRepository.ModelObject, List<Polygon>> {
        val containedModels = mutableMapOf<ModelObjectRepository.ModelObject, List<Polygon>>()
        // Models not yet drawn are skipped, and models with no polygon at the point are left out,
        // so every stored list is non-empty.
        for (modelObject: ModelObjectRepository.ModelObject in modelObjectRepository.modelObjectList.filter { it.isDrawingInitialized }) {
            val containedPolygons = modelObject.getContainedPolygons(latlng)
            if (containedPolygons.isNotEmpty()) {
                containedModels[modelObject] = containedPolygons
            }
        }
        return containedModels
    }

    fun clearState() {
        containedMap.clear()
        currentSelectedModel = null
        currentSelectedPolygon = null
        isInLongClick = false
    }

    private fun openModelSelectDialog() {
        val modelSelectDialog = ModelSelectDialog()
        modelSelectDialog.presenter = this
        modelSelectDialog.show(view!!.supportFragmentManager, ModelSelectDialog.TAG)
    }

    private fun openLayerSelectDialog() {
        val layerSelectDialog = LayerSelectDialog()
        layerSelectDialog.presenter = this
        layerSelectDialog.show(view!!.supportFragmentManager, LayerSelectDialog.TAG)
    }

    private fun openModelLineListSelection(modelLines: ModelLines) {
        val dialog = ModelLinesDialog()
        dialog.modelLines = modelLines
        dialog.presenter = this
        dialog.show(
            (context as MainActivity).supportFragmentManager,
            "fi.peltevel.kuuratablet.dialog.ModelLinesDialog"
        )
    }

    fun onModelSelected(modelObject: ModelObjectRepository.ModelObject) {
        currentSelectedModel = modelObject
        // Several polygons of one model at the point need a layer choice; exactly one opens the
        // options directly.
        if (currentPolygonList.size > 1) {
            openLayerSelectDialog()
        } else {
            openModelOptionsDialog(currentPolygonList.first())
        }
    }

    fun openModelOptionsDialog(selectedPolygon: Polygon) {
        currentSelectedPolygon = selectedPolygon
        simulateModelClick()
        val dialog = ModelOptionsDialog()
        dialog.presenter = this
        dialog.show(view!!.supportFragmentManager, ModelOptionsDialog.TAG)
    }

    private fun simulateModelClick() {
        // Flashes the polygon with a more opaque fill (alpha 0x60), then after 300 ms sets an
        // alpha 0x40 fill; the safe call covers a selection cleared in between.
        currentSelectedPolygon!!.fillColor = 0x600000F0
        view!!.handler.postDelayed({ currentSelectedPolygon?.fillColor = 0x400000FF }, 300)
    }

    fun onActionSelected(action: ModelOptionsDialog.Actions) {
        // Captured before clearState nulls the selection at the end of this method.
        val viewedModel = currentSelectedModel!!
        when (action) {
            ModelOptionsDialog.Actions.TRIANGLE_MESH -> viewedModel.drawTriangleMesh()

            ModelOptionsDialog.Actions.MODEL_LINES -> {
                viewedModel.getModelLines()
                // Subscribes after getModelLines has started loading; results arrive later on the
                // main thread.
                attachModelLinesObserver(viewedModel)
            }

            ModelOptionsDialog.Actions.HIDE_EVERYTHING -> viewedModel.clearPreviouslySelectedModelDrawables()
        }

        // Runs for every action, so the next long press starts fresh.
        clearState()
    }

    private fun attachModelLinesObserver(model: ModelObjectRepository.ModelObject) {
        // Loads on the io scheduler and delivers on the main thread; null emissions are ignored,
        // and disposing after the first non-null one opens the line list only once.
        disposable = model.modelLinesLoadingObservable
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { modelLines ->
                    if (modelLines != null) {
                        lastModelSelected = model
                        openModelLineListSelection(modelLines)
                        disposable?.dispose()
                    }
                }

            )
    }

    fun onLineSelected(name: String) {
        // Returns quietly when no model is pending or no line has that name.
        val modelObjectNullable = lastModelSelected?.selectLineWithName(name) ?: return
        (context as MainActivity).mapHandler.openInfoDialog(modelObjectNullable, true)
        // Cleared so a repeated selection does nothing until new lines load.
        lastModelSelected = null
    }
}
