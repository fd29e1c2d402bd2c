package fi.peltevel.kuuratablet.map.objects

import android.content.Context

import com.google.android.gms.maps.GoogleMap

import fi.peltevel.kuuratablet.util.ModelUtils

/**
 * MapObject is interface for implementing draw method to map.
 *
 * @param T generalised object that can be implemented in MapObject interface. this object is type
 * of the class that extends MapObject
 * @param K drawn object with map extension. (i.e. Polyline, Polygon.. etc.)
 */
interface MapObject<T, K> {

    /**
     * Null here, or a null props, makes tagSnippet null, so the drawn object gets no tag.
     */
    val fileName: String?

    val props: Map<String, String>?

    val tagSnippet: String?
        /*
         * get instantly a snippet for the tag.
         *
         * @return snippet or null if one of required properties is null
         */
        get() {
            // Both values are needed to fill the snippet; either one missing gives up early
            // instead of producing a partial one.
            val name = fileName ?: return null
            val properties = props ?: return null

            return ModelUtils.getFilledSnippet(name, properties)
        }

    /*
     * draw method is going to be used for overriding in subclasses,
     * if it needs to be drawn on Map.
     * MapObject<T> should be implemented always to the class
     * what is going to be drawn on map.
     *
     * @param map drawable map
     * @param context context from where its called
     */
    fun draw(map: GoogleMap, context: Context)

    /*
     * Removes drawn object from the map
     */
    fun remove()

    /*
     * checks, if given drawn object matches with this MapObject.
     *
     * @param drawnObject drawn object that we are comparing with.
     * @return true when drawnObject is found, false otherwise
     */
    fun contains(drawnObject: K): Boolean
}
