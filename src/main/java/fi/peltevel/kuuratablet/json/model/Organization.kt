/*
 * Organization record read from JSON; uuid and name start as empty strings.
 */
package fi.peltevel.kuuratablet.json.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Organization {
    @Expose
    @SerializedName("uuid")
    var uuid = ""

    @Expose
    @SerializedName("name")
    var name = ""
}
