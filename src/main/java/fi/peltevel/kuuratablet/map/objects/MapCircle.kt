package fi.peltevel.kuuratablet.map.objects

import android.content.Context

import androidx.room.Ignore

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Map circle is generalised abstract class for drawing map circles.
 * Implementation class needs to extend MapObject,
 *
 * @param T class that is going to be drawn on the map
 */
abstract class MapCircle<T> constructor(
        /* Expose and Serialised names are used for gson converting! */
        /*
         * circle content is a generalised object that is drawn on map with CircleOptions,
         * that is initialised from this content.
         * i.e. subclasses override initCircleOpts method.
         */
        @field: Expose
        @field: SerializedName(value = "cicrleContent")
        val circleContent: T
) : MapObject<T, Circle> {

    /**
     * Room must skip this field; it holds map state, not stored data.
     */
    @Ignore
    private var cachedCircleOptions: CircleOptions? = null

    @Ignore
    var drawnCircle: Circle? = null

    /**
     * Built once on first use and reused, so later changes to circleContent are not reflected in
     * what gets drawn.
     */
    private val circleOptions: CircleOptions
        get() {
            // initialise cachedCircleOptions only when it's called
            // this object is identical if called multiple times
            if (cachedCircleOptions == null) {
                cachedCircleOptions = initCircleOpts()
            }
            return cachedCircleOptions!!
        }

    override fun draw(map: GoogleMap, context: Context) {
        // A second draw without remove adds another circle and loses the reference to the first
        // one.
        drawnCircle = map.addCircle(circleOptions)
        val tag = tagSnippet
        if (tag != null) {
            // Safe to unwrap because addCircle has just set drawnCircle.
            drawnCircle!!.tag = tag
        }
    }

    override fun remove() {
        drawnCircle?.remove()
        drawnCircle = null
    }

    override fun contains(drawnObject: Circle): Boolean {
        // Matches by the drawn map object, so this is false before draw and after remove.
        return drawnObject == drawnCircle
    }

    abstract fun initCircleOpts(): CircleOptions
}
