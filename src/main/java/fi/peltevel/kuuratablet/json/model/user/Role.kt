/*
 * Holds one role read by Gson from the JSON fields name, uuid and privileges, all marked @Expose
 * for expose-only Gson instances.
 */
package fi.peltevel.kuuratablet.json.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Role(
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("uuid")
    val uuid: String,
    @Expose
    @SerializedName("privileges")
    val privileges: List<Privileges>
)
