/*
 * Base type for server replies. Gson fills status and login, which keep false and true when
 * absent, and Room ignores both.
 */
package fi.peltevel.kuuratablet.model

import androidx.databinding.BaseObservable
import androidx.room.Ignore

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ServerResponse : BaseObservable() {

    @SerializedName("status")
    @Expose
    @Ignore
    var status: Boolean = false

    @SerializedName("login")
    @Expose
    @Ignore
    var login: Boolean = true
}
