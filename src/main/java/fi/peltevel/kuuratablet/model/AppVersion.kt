/*
 * Gson response carrying a service version number and a base URL. Gson fills version by
 * reflection, since its setter is private.
 */
package fi.peltevel.kuuratablet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppVersion : ServerResponse() {
    @Expose
    @SerializedName("serviceVersion")
    var version = 0
        private set

    @Expose
    @SerializedName("baseUrl")
    val appUrl: String = ""
}
