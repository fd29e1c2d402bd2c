/*
 * A Gson-mapped token response whose bearer header, expiry and uuid are computed by decoding
 * idToken as a JWT each time they are read.
 */
package fi.peltevel.kuuratablet.identity

import com.auth0.android.jwt.JWT
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.ServerResponse

class IamToken : ServerResponse() {

    @Expose @SerializedName("expiresIn")
    var expiresIn = 0

    @Expose @SerializedName("accessToken")
    val accessToken = ""

    @Expose @SerializedName("refreshToken")
    var refreshToken: String = ""

    @Expose @SerializedName("idToken")
    var idToken: String = ""

    val bearer: String
        get() = "Bearer $idToken"

    val expirationTimestampMillis: Long
        get() = JWT(idToken).getClaim("exp").asLong()!! * 1000

    val uuid: String
        get() {
            return JWT(idToken).getClaim("cognito:username").asString()!!
        }

    companion object {
        const val PREFS_KEY = "iam_token"
    }
}
