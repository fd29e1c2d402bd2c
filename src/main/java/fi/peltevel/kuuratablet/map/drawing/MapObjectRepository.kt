/*
 * Keeps one MapObject per map model id and shows each one as a tile overlay on the GoogleMap. When
 * get builds a new object, its init block registers it in loadedMaps. The first draw fetches tiles
 * through WebController, with the object itself as the listener. The callback builds a
 * MapTileProvider and adds the overlay, but only while the map is still wanted. Hiding removes the
 * overlay, drops the id from DataSource and unchecks the list item.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.filestab.CheckableModelItem
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.map.MapTileProvider
import fi.peltevel.kuuratablet.model.MapTiles
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.util.Utils

/** Repository of all maps. A map object adds itself when it is created. */
class MapObjectRepository(private val context: Context, val map: GoogleMap) {

    private val loadedMaps = mutableListOf<MapObject>()

    /**
     * Looking up by model id means repeated calls for the same item reuse one object, so its
     * loaded provider and loading flag persist between calls.
     */
    fun get(mapItem: CheckableModelItem) = loadedMaps.find { it.id == mapItem.model.id } ?: MapObject(mapItem, this)
    fun hide(mapItem: CheckableModelItem) = get(mapItem).hide()
    fun unCheckAllMaps(){
        loadedMaps.forEach {
            // Only maps with a visible overlay are hidden, so only their items are unchecked and
            // their ids removed; other objects are left as they are.
            if(it.mapOverlay?.isVisible == true)
                it.hide()
            }
    }


    interface OnMapTilesLoadedListener {
        fun onMapTilesLoaded(mapTiles: MapTiles)
        fun onMapTilesLoadingFailed()
    }

    class MapObject(private val mapItem: CheckableModelItem, repo: MapObjectRepository): OnMapTilesLoadedListener {
        var mapProvider: MapTileProvider? = null
        var mapOverlay: TileOverlay? = null
        /**
         * Stops a second tile request from starting while one is already in flight.
         */
        private var loading = false
        private var wanted = false
        val id = mapItem.model.id
        val map = repo.map
        val context = repo.context

        private fun addTileOverlay(mapProvider: MapTileProvider?){
            if(mapProvider != null) mapOverlay = map.addTileOverlay(TileOverlayOptions().tileProvider(mapProvider))
        }

        private fun show(mapTiles: MapTiles) {
            mapProvider = MapTileProvider(mapTiles, context)
            addTileOverlay(mapProvider)
        }

        fun draw(){
            CrashlyticsKeys.checkItem(mapItem.model.name)
            wanted = true
            if(mapProvider == null) {
                if(!loading) {
                    loading = true
                    WebController.getMapTiles(id, this)
                }
            }
            else if(mapOverlay?.isVisible != true) {
                DataSource.addCurrentMapId(id)
                addTileOverlay(mapProvider)
            }
        }

        fun hide(){
            CrashlyticsKeys.uncheckItem(mapItem.model.name)
            wanted = false
            mapOverlay?.run {
                isVisible = false
                remove()
            }
            mapOverlay = null
            DataSource.removeMapId(id)
            mapItem.checked = false
        }

        init {
            repo.loadedMaps.add(this)
        }
        override fun onMapTilesLoaded(mapTiles: MapTiles) {
            loading = false
            // If hide ran while tiles were loading, the result is dropped and mapProvider stays
            // null, so a later draw fetches the tiles again.
            if(!wanted) return
            Utils.View.showToast(context, R.string.map_loaded)
            DataSource.addCurrentMapId(mapItem.model.id)
            show(mapTiles)
        }

        override fun onMapTilesLoadingFailed() {
            loading = false
            CrashlyticsKeys.uncheckItem(mapItem.model.name)
            Utils.View.showToast(context, R.string.error_map_tiles)
            mapItem.checked = false
        }
    }
}
