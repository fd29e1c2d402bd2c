/*
 * Gson response holding CSRF details: the header name, the parameter name, a token, and a value
 * read from the "X-CSRF-TOKEN" key.
 */
package fi.peltevel.kuuratablet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CsrfToken : ServerResponse() {
    @Expose
    @SerializedName("headerName")
    var headerName = ""

    @Expose
    @SerializedName("X-CSRF-TOKEN")
    var csrf = ""

    @Expose
    @SerializedName("parameterName")
    var parameterName = ""

    @Expose
    @SerializedName("token")
    var token = ""
}
