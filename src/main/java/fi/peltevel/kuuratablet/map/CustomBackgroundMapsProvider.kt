/*
 * Models the server's list of background base layers as Gson fields: name, URL, zoom limit, order,
 * type and WMS parameters. BaseLayer and WmsParam are inner classes, so each instance belongs to a
 * provider object. For that reason, the companion builds a throwaway provider just to create the
 * Google Maps entry. That entry is marked only by its name.
 */
package fi.peltevel.kuuratablet.map

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fi.peltevel.kuuratablet.model.ListItem
import fi.peltevel.kuuratablet.model.ServerResponse
import java.util.ArrayList
import java.util.Comparator

class CustomBackgroundMapsProvider : ServerResponse() {
    companion object {
        fun createGmapLayer (): CustomBackgroundMapsProvider.BaseLayer {
            return CustomBackgroundMapsProvider().createGmapLayer()
        }
        private const val WMS_TILE = "WMS_TILE"
        const val GMAP = "Google Maps"
    }

    /**
     * Filled from the JSON key baselayers and starts as an empty list.
     */
    @Expose
    @SerializedName("baselayers")
    var layers: MutableList<BaseLayer> = ArrayList()

    inner class WmsParam(
            @Expose
            @SerializedName("key")
            val key: String,

            @Expose
            @SerializedName("value")
            val value: String){
        // A key of layers with value roads renders as layers=roads.
        override fun toString(): String {
            return "$key=$value"
        }
    }

    inner class BaseLayer : ListItem {
        @Expose
        @SerializedName("name")
        var name: String = ""

        @Expose
        @SerializedName("url")
        var url: String = ""

        /**
         * Both maxZoomLevel and order stay -1 when the JSON leaves them out.
         */
        @Expose
        @SerializedName("maxZoom")
        var maxZoomLevel: Int = -1


        @Expose
        @SerializedName("order")
        var order: Int = -1

        @Expose
        @SerializedName("type")
        var type: String = ""

        @Expose
        @SerializedName("wmsParams")
        var wmsParams: List<WmsParam> = ArrayList()

        override fun getText(): String {
            return name
        }

        /**
         * True only for an exact, case-sensitive match of type with WMS_TILE.
         */
        val isWms: Boolean
            get() = type == WMS_TILE

        /**
         * Any layer named exactly GMAP counts, including one sent by the server.
         */
        val isGmapLayer: Boolean
            get() = name == GMAP
    }

    private fun createGmapLayer(): BaseLayer {
        val layer = BaseLayer()
        layer.name = GMAP
        return layer
    }

    /**
     * Each read sorts layers in place by order and returns a copy with one Google Maps layer
     * appended; a list of 3 gives 4 entries on every read, the last one Google Maps.
     */
    val orderedLayers :List<BaseLayer>
        get() {
            // sortWith is stable, so layers with equal order keep their relative positions, and
            // layers left at -1 come first.
            val comparator = Comparator { one: BaseLayer, other: BaseLayer -> one.order.compareTo(other.order) }
            // The sort mutates layers itself, so anyone holding that list sees the new order.
            layers.sortWith(comparator)

            // The Google Maps entry goes only into this copy, so layers never grows across reads.
            val result: MutableList<BaseLayer> = ArrayList(layers)
            result.add(createGmapLayer())

            return result
        }


}
