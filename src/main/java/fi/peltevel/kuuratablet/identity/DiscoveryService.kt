/*
 * Looks up the newest field app version and each project's service instance through an
 * unauthenticated discovery REST endpoint. The companion holds one client and Retrofit service
 * shared by all calls. setDefaultUrlTo replaces both, so later calls use the new base URL. Each
 * lookup runs as an async job on an IO scope whose SupervisorJob keeps one failed job from
 * cancelling the others.
 */
package fi.peltevel.kuuratablet.identity

import fi.peltevel.kuuratablet.model.AppVersion
import fi.peltevel.kuuratablet.network.RestClient
import fi.peltevel.kuuratablet.network.RestClient.AuthType
import fi.peltevel.kuuratablet.network.isNetworkException
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class DiscoveryService {
    companion object {
        private const val PROTOCOL                  = "https"
        private const val BASE_URL_OLD              = "$PROTOCOL://discover-legacy.tablet.example/"
        private const val GLOBAL_INSTANCE           = "ik.prod.global"
        private const val FIELD_APP_VERSION_SERVICE = "field-app-android"
        private const val BASE_URL                  = "$PROTOCOL://discover.tablet.example/"

        private var restClient: RestClient  = RestClient.getIsolatedInstance(BASE_URL,
                                        AuthType.NO_AUTH)

        /** The methods in the API Service is retrofit2 labeled as suspending */
        internal var discoveryService = restClient.getServiceFromClass(DiscoveryApiService::class.java)

        private val discoveryScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        suspend fun checkLatestVersionAsync(): Deferred<AppVersion> = discoveryScope.async {
            // Takes the first list element, so an empty response makes the Deferred fail when
            // awaited.
            return@async discoveryService.getServiceInstanceEndpoint(GLOBAL_INSTANCE, FIELD_APP_VERSION_SERVICE)[0]
        }

        suspend fun getServiceInstancesAsync(projectIds: List<String>): Deferred<List<ServiceInstance>> = discoveryScope.async {
            val instances = mutableListOf<ServiceInstance>()
            for (projectId in projectIds) {
                try {
                    val serviceInstance = discoveryService.getServiceInstanceForProject(projectId)[0]
                    // Tags the first instance with the queried project id.
                    serviceInstance.projectId = projectId
                    instances.add(serviceInstance)
                }
                catch (e: Exception) {
                    // Other errors, including an empty list, silently skip that project; a network
                    // error aborts the whole loop, so an offline run yields no partial list.
                    if (e.isNetworkException())
                        throw ConnectException("No Internet")
                }
            }
            return@async instances
        }

        /**
         * It is possible to define a custom discovery service endpoint
         */
        fun setDefaultUrlTo(discoveryUrl: String) {
            val fixedEndpoint = if (discoveryUrl.endsWith("/"))
                discoveryUrl
            else
                "$discoveryUrl/"

            restClient = RestClient.getIsolatedInstance(fixedEndpoint,
                    AuthType.NO_AUTH)

            discoveryService = restClient.getServiceFromClass(DiscoveryApiService::class.java)
        }
    }
}
