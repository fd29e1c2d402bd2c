package fi.peltevel.kuuratablet.identity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class for Retrofit2
 * version query result parsing
 */
data class Endpoints(
    @Expose
    @SerializedName("serviceName")
    val serviceName: String,
    @Expose
    @SerializedName("serviceVersion")
    val serviceVersion: Int,
    @Expose
    @SerializedName("baseUrl")
    val baseUrl: String

)
