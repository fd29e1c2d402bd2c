/*
 * Fetches project IDs from IamService, resolves their service instances through DiscoveryService,
 * requests each project's info from its Kuura endpoint, and saves the resulting list to
 * DataSource. refreshProjectList runs these steps in order. If the IDs come back null or the info
 * step fails, it shows a toast on the main thread and returns without saving anything.
 */
package fi.peltevel.kuuratablet.identity

import android.content.Context

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.network.KuuraService
import fi.peltevel.kuuratablet.util.Utils

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

import timber.log.Timber

class ProjectIdentityProvider(val context: Context) {

    suspend fun refreshProjectList() {
        val ids = IamService.getProjectIdsAsync().await() ?: return errorProjectFetch(Errors.PROJ_UUID)
        val instances = DiscoveryService.getServiceInstancesAsync(ids).await()
        val projectsList = getProjectList(instances) ?: return errorProjectFetch(Errors.PROJ_INFO)
        DataSource.saveProjectsList(projectsList)
    }

    /**
     * All requests are started before any of them is awaited, so a single awaitAll collects the
     * results, and projects that came back null are dropped. Any exception, such as a missing
     * kuura-api endpoint, makes the whole result null rather than a partial list.
     */
    private suspend fun getProjectList(serviceInstances: List<ServiceInstance>): List<Project>? {
        val projectList = mutableListOf<Project>()
        val deferredProjects = mutableListOf<Deferred<Project?>>()
        return try {
            serviceInstances.forEach { serviceInstance ->
                val server = serviceInstance.kuuraBaseUrl + "/"
                val projectId = serviceInstance.projectId
                val deferredProject = KuuraService.getProjectInfoAsync(projectId, server)
                deferredProjects.add(deferredProject)
                Timber.d(deferredProject.toString())
            }
            projectList.addAll(deferredProjects.awaitAll().filterNotNull())
            projectList
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The toast text is error_fetch followed directly by the error's own string resource, switched
     * to Main because toasts need the UI thread.
     */
    private suspend fun errorProjectFetch(error: Errors) {
        withContext(Dispatchers.Main) {
            Utils.View.showToast(context, context.getString(R.string.error_fetch) + context.getString(error.value))
        }
    }

}
