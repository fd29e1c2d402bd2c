/*
 * Holds a model's stringlines as Gson parses them from the server, plus a list of map lines kept
 * only on the client.
 */
package fi.peltevel.kuuratablet.model.lines

import androidx.room.Ignore

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.context.ContextInterface
import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.model.ServerResponse

class ModelLines : ServerResponse() {

    @Expose @SerializedName("color")
    var color: String? = null

    @Expose @SerializedName("stringlines")
    var stringlines: List<Stringline>? = null


    // Not part of the server response; ignored by Room.
    @Ignore
    var mapLines : MutableList<MapLine<*>> = ArrayList()

    /**
     * Implemented by receivers of loaded lines; because it extends ContextInterface, a receiver
     * must also satisfy that interface.
     */
    interface OnModelLinesLoadedListener : ContextInterface {
        fun onModelLinesLoaded(modelLines: ModelLines)
    }
}
