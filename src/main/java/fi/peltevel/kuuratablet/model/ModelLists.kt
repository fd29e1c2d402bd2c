/*
 * A server response with three optional document lists; each stays null when its JSON key is
 * missing.
 */
package fi.peltevel.kuuratablet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fi.peltevel.kuuratablet.json.model.Model

class ModelLists : ServerResponse() {
    /**
     * Filled from the JSON key idocuments.
     */
    @Expose
    @SerializedName("idocuments")
    var list: List<Model>? = null

    @Expose
    @SerializedName("documents")
    var reports: List<Report>? = null

    @Expose
    @SerializedName("templates")
    var templates: List<Report>? = null
}
