package fi.peltevel.kuuratablet.map.objects

import android.content.Context

import androidx.room.Ignore

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Map Polygon is generalised abstract class for drawing map polygons.
 * Implementation class needs to extend MapObject,
 *
 * @param T class that is going to be drawn on the map
 */
abstract class MapPolygon<T> constructor(
        /* Expose and Serialised names are used for gson converting! */
        /*
         * polygon content is a generalised object that is drawn on map with PolygonOptions,
         * that is initialised from this content.
         * i.e. subclasses override initPolygonOpts method.
         */
        @field: Expose
        @field: SerializedName(value = "polygonContent")
        val polygonContent: T
) : MapObject<T, Polygon> {

    /**
     * Stays null when draw skipped an empty polygon, so remove and contains still behave.
     */
    @Ignore
    var drawnPolygon: Polygon? = null

    @Ignore
    private var cachedPolygonOptions: PolygonOptions? = null

    /**
     * Built once and cached; later changes to polygonContent do not reach the map.
     */
    private val polygonOptions: PolygonOptions
        get() {
            // initialise cachedPolygonOptions only when it's called
            // this object is identical if called multiple times
            if (cachedPolygonOptions == null) {
                cachedPolygonOptions = initPolygonOpts()
            }
            return cachedPolygonOptions!!
        }

    /**
     * Null file name and props mean polygons never carry a tag.
     */
    override val fileName: String?
        get() = null

    override val props: Map<String, String>?
        get() = null

    override fun draw(map: GoogleMap, context: Context) {
        // Checks for null as well as empty, in case a subclass returns options with no points at
        // all.
        if (polygonOptions.points == null || polygonOptions.points.isEmpty()) {
            // Empty polygons are not drawn
            return
        }
        // Repeated draws add duplicate polygons; call remove first.
        drawnPolygon = map.addPolygon(polygonOptions)
    }

    /*
     * Calculates the center of the polygon's bounds.
     *
     * @return calculated midpoint of the polygon
     */
    fun getPolygonMidPoint(): LatLng {
        // Takes the center of the bounding box, not the area centroid; for a square from (0,0) to
        // (2,2) this is (1,1).
        val bounds = LatLngBounds.builder()
        for (point in polygonOptions.points) {
            bounds.include(point)
        }

        // With no points, build throws, so this must only be called on a polygon that has points.
        return bounds.build().center
    }

    override fun remove() {
        drawnPolygon?.remove()
        drawnPolygon = null
    }

    override fun contains(drawnObject: Polygon): Boolean {
        return drawnObject == drawnPolygon
    }

    abstract fun initPolygonOpts(): PolygonOptions
}
