/*
 * Holds the three name fields of a chat user as Gson reads them from JSON, each left null when its
 * key is absent.
 */
package fi.peltevel.kuuratablet.json.model.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AjaxUser {
    @SerializedName("username")
    @Expose
    @JvmField
    var username: String? = null

    @SerializedName("firstname")
    @Expose
    @JvmField
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    @JvmField
    var lastname: String? = null

    /**
     * String concatenation prints a missing field as null inside the quotes, so a user with only a
     * username shows firstname='null'.
     */
    override fun toString(): String {
        return "AjaxUser{" +
                "username='" + username + '\''.toString() +
                ", firstname='" + firstname + '\''.toString() +
                ", lastname='" + lastname + '\''.toString() +
                '}'.toString()
    }
}
