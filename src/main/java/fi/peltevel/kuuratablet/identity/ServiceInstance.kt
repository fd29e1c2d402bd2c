/*
 * Gson model of a discovered service instance, whose Kuura base URL comes from its first endpoint
 * named kuura-api.
 */
package fi.peltevel.kuuratablet.identity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

private const val KUURA_SERVICE = "kuura-api"

data class ServiceInstance(
        @SerializedName("serviceInstanceId")
        @Expose
        val serviceInstanceId: String,
        @SerializedName("priority")
        @Expose
        val priority: Int,
        @SerializedName("endpoints")
        @Expose
        val endpoints: List<Endpoints>
) {
    /**
     * Not read from the JSON; it must be assigned before it is read, or the access throws.
     */
    lateinit var projectId: String

    /**
     * Throws IllegalStateException when no endpoint matches.
     */
    val kuuraBaseUrl: String
        get() = endpoints.firstOrNull { it.serviceName == KUURA_SERVICE }?.baseUrl
                ?: error("Kuura service not found")
}
