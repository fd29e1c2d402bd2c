/*
 * Keeps one process-wide API client in companion state for login and project-list calls, and
 * builds throwaway clients for per-server project lookups. createDefaultService or createService
 * must run before login or getLegacyProjects, because both read the lateinit API field.
 * createService also replaces the RestClient singleton, so later shared calls go to the new
 * server. Lookups run async in one IO scope; after cancel, that scope starts nothing new.
 */
package fi.peltevel.kuuratablet.network

import android.net.Uri
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.model.Login
import fi.peltevel.kuuratablet.util.Utils
import java.net.ConnectException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import okhttp3.HttpUrl

class KuuraService {
    companion object {

        /**
         * Starts from RestClient's URL and is reassigned by both service setup methods;
         * getBaseHttpUrl reads it.
         */
        private var baseUrl: String = RestClient.getBaseUrl()

        /**
         * Returns Base URL HTTP object
         */
        fun getBaseHttpUrl(): HttpUrl {
            val baseUri = Uri.parse(baseUrl)
            var pathSegments = ""
            baseUri.pathSegments.forEach { pathSegments += "$it/" }
            return HttpUrl.Builder()
                .host(baseUri.host!!)
                .addPathSegments(pathSegments)
                .scheme(baseUri.scheme!!)
                .build()
        }

        private lateinit var restClient: RestClient

        private lateinit var kuuraApiService: APIService

        fun createDefaultService() {
            restClient = RestClient.getInstance()
            kuuraApiService = restClient.getServiceFromClass(APIService::class.java) as APIService
            baseUrl = RestClient.getBaseUrl()
        }

        fun createIsolatedService(kuuraBaseUrl: String, authType: RestClient.AuthType = RestClient.AuthType.BEARER_TOKEN) : APIService {
            return RestClient.getIsolatedInstance(kuuraBaseUrl, authType).getServiceFromClass(APIService::class.java) as APIService
        }

        // Set Base URL to the service class
        fun createService(kuuraBaseUrl: String, authType: RestClient.AuthType = RestClient.AuthType.BEARER_TOKEN) {
            // Order matters: the new client becomes the singleton before its API is built and
            // stored back on it, so RestClient users share this service.
            restClient = RestClient.getIsolatedInstance(kuuraBaseUrl, authType)
            RestClient.setSingletonInstance(restClient)
            kuuraApiService = restClient.getServiceFromClass(APIService::class.java) as APIService
            restClient.service = kuuraApiService
            baseUrl = kuuraBaseUrl
        }


        suspend fun getLegacyProjects() {
            var projects: List<Project> = kuuraApiService.getProjectsSuspend()
            projects.forEach {
                // Tags each project with RestClient's current URL rather than this class's baseUrl
                // field.
                it.baseUrl = RestClient.getBaseUrl()
            }
            DataSource.saveProjectsList(projects)
        }


        private val kuuraServiceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())


        suspend fun getProjectInfoAsync(projectId: String, kuuraBaseUrl: String): Deferred<Project?> =
            kuuraServiceScope.async {
                try {
                    val api = createIsolatedService(kuuraBaseUrl)
                    val response = api.getProjectInfo(projectId)

                    if (response.status) {
                        // A true status with a null project throws here and falls into the catch
                        // below.
                        return@async response.project!!.apply {
                            this.uuid = projectId
                            this.baseUrl = kuuraBaseUrl
                        }
                    } else throw IllegalStateException("Cannot fetch project")
                } catch (e: Exception) {
                    // Network failures reach the awaiting caller as ConnectException, while every
                    // other failure, including a false status, yields null.
                    return@async if (e.isNetworkException()) throw ConnectException("No Internet")
                    else null
                }
            }



        /**
         * Cancelling the shared scope also cancels any lookups still running.
         */
        fun cancel() {
            kuuraServiceScope.cancel()
        }

        suspend fun login(loginCheck: Boolean, username: String, password: String) : Login {
            val clientType = if (loginCheck) "ignore" else "android-field"

            return kuuraApiService.loginUser(
                clientType,
                "2.7.4-2",
                Utils.RequestBodyParser.parseString(username),
                Utils.RequestBodyParser.parseString(password)
            )
        }
    }
}
