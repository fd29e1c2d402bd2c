package fi.peltevel.kuuratablet.map.location

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.ServerResponse
import fi.peltevel.kuuratablet.model.lines.Point

/**
 * Message model for receiving the project center.
 */
data class ProjectCenter(
        /* Expose and Serialised names are used for gson converting! */
        @field: Expose
        @field: SerializedName("minPoint") val minPoint: Point,
        @field: Expose
        @field: SerializedName("maxPoint") val maxPoint: Point,
        @field: Expose
        @field: SerializedName("bounds") val bounds: Boolean,
        @field: Expose
        @field: SerializedName("centerPoint") val centerPoint: Point
) : ServerResponse() {

    /**
     * Only for logging and debugging; gson builds and reads instances through the annotated
     * fields, not through this text.
     */
    override fun toString(): String {
        return "ProjectCenterMessage{" +
                "minPoint=" + minPoint +
                ", maxPoint=" + maxPoint +
                ", bounds=" + bounds +
                ", centerPoint=" + centerPoint +
                '}'
    }

    /**
     * Interface definition for a callback to be invoked when project center has loaded
     */
    interface OnProjectCenterLoadedListener {

        /**
         * Receives the center already converted to a map coordinate, so a listener never handles
         * the raw Point.
         */
        fun onProjectCenterLoaded(projectCenter: LatLng)

        /**
         * Called instead of onProjectCenterLoaded, so a listener should expect exactly one of the
         * two calls.
         */
        fun onProjectCenterLoadingFailed()
    }
}
