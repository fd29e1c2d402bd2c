/*
 * Base for drawable map items, giving each a color string and a string property map, and
 * data-binding observability through BaseObservable.
 */
package fi.peltevel.kuuratablet.json.model.mapmodel

import androidx.databinding.BaseObservable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class KuuraDrawableBase : BaseObservable() {
    @SerializedName("color")
    @Expose
    val color: String = ""

    @SerializedName("props")
    @Expose
    val props: Map<String, String> = mutableMapOf()
}
