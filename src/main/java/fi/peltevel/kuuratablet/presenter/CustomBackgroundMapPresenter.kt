/*
 * Chooses and shows the map background for a project: either the plain Google map or a custom tile
 * overlay built from a base layer. A stored layer is applied directly. Otherwise the provider is
 * requested over the network. showDialog and onLoadingError open a dialog holding this presenter,
 * so a selection can come back through createTileProviderFor. The current overlay is tracked so it
 * can be replaced or removed.
 */
package fi.peltevel.kuuratablet.presenter

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.dialog.ShowCustomMapsProviderDialog
import fi.peltevel.kuuratablet.map.BackgroundTileProviderBuilder
import fi.peltevel.kuuratablet.map.CustomBackgroundMapsProvider
import fi.peltevel.kuuratablet.network.WebController

private const val TAG = "fi.peltevel.kuuratablet.presenter." + "background-maps-tile-provider"

class CustomBackgroundMapPresenter : BasePresenter<MainActivity>() {
  private var currentOverlay: TileOverlay? = null

  fun createTileProviderFor(layer: CustomBackgroundMapsProvider.BaseLayer) {
    // Google layers only switch the map type and leave any existing overlay in place.
    if (layer.isGmapLayer) {
      getView()?.mapHandler?.gMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
      return
    } else {
      getView()?.mapHandler?.gMap?.mapType = GoogleMap.MAP_TYPE_NONE
    }

    // The context is cast to MainActivity, so the bound view must be one.
    val tileProvider = BackgroundTileProviderBuilder.getTileProvider(
      context,
      layer,
      (context as MainActivity).isDebugTileProvider
    )

    // The previous overlay is hidden and removed before a new one is added, so layers never stack.
    if (currentOverlay != null) {
      currentOverlay?.isVisible = false
      currentOverlay?.remove()
    }

    // If no overlay can be built, the old one is already gone and the map stays blank with type
    // NONE.
    val tileOverlay = BackgroundTileProviderBuilder.getTileOverlay(tileProvider) ?: return
    currentOverlay = getView()?.mapHandler?.gMap?.addTileOverlay(tileOverlay)
  }

  fun loadForProject(currentProjectId: Int) {
    val selectedBaseLayer = DataSource.projectPreferences.selectedBaseLayer
    if (selectedBaseLayer == null) {
      WebController.loadBackgroundMapsProvider(currentProjectId, this)
    } else {
      createTileProviderFor(selectedBaseLayer)
    }
  }

  fun onLoadingError() {
    with(ShowCustomMapsProviderDialog()) {
      this.presenter = this@CustomBackgroundMapPresenter

      // Requires a bound view, otherwise !! throws.
      show(
        this@CustomBackgroundMapPresenter.getView()?.supportFragmentManager!!,
        TAG
      )
    }
  }

  fun removeTileOverlay() {
    // Clearing the saved layer makes the next loadForProject request the provider again.
    DataSource.saveSelectedBaseLayer(null)
    currentOverlay?.remove()
  }

  fun showDialog(provider: CustomBackgroundMapsProvider) {
    with(ShowCustomMapsProviderDialog()) {
      this.layers = provider.orderedLayers
      this.presenter = this@CustomBackgroundMapPresenter

      show(
        this@CustomBackgroundMapPresenter.getView()?.supportFragmentManager!!,
        TAG
      )
    }
  }
}
