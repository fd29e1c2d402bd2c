package fi.peltevel.kuuratablet.identity

import fi.peltevel.kuuratablet.model.AppVersion
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * An interface for the Retrofit2 Discovery endpoints
 *
 * @see RestClient
 */
interface DiscoveryApiService {

    /**
     * Queries the newest version of the specified service
     */
    @GET("v1/service-instances/{serviceInstance}/endpoints")
    suspend fun getServiceInstanceEndpoint(@Path("serviceInstance") serviceInstanceName: String, @Query("serviceName") serviceName: String): List<AppVersion>

    /**
     * Queries all [ServiceInstance]s of the specified project
     */
    @GET("v1/projects/{uuid}/service-instances")
    suspend fun getServiceInstanceForProject(@Path("uuid") projectId: String): List<ServiceInstance>
}
