package fi.peltevel.kuuratablet.json.model.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One privilege granted by a Role, as returned by the IAM roles endpoint.
 */
data class Privileges(
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("uuid")
    val uuid: String
)
