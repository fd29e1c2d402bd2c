/*
 * Gson response body holding one optional project object under the "project" key, next to
 * ServerResponse's fields.
 */
package fi.peltevel.kuuratablet.identity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.model.ServerResponse

class ProjectInfoResponse : ServerResponse() {
    @Expose
    @SerializedName("project")
    var project: Project? = null
}
