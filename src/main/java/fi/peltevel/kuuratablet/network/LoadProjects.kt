package fi.peltevel.kuuratablet.network

import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.identity.LoginOperator
import fi.peltevel.kuuratablet.json.model.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Attempts to load a list of projects asynchronously from the web service.
 * The projects are then passed to the callback via the data source.
 * @param callback A callback that should be notified about completing the operation.
 */
suspend fun loadProjects(callback: Project.OnProjectsLoadedListener) {
    // Every branch, including the catch, ends in DataSource.loadProjects, so the callback gets a
    // project list even when the network fails.
    try {
        // Check if the current instance is legacy fallback instance
        if (LoginOperator.getInstance().isLegacyFallback) {
            // in case of legacy instance, always refresh projects
            KuuraService.getLegacyProjects()

            // indicate that projects were loaded successfully to the callback
            DataSource.loadProjects(callback)

        // In case of non-legacy instance.
        } else {
            // Check whether a project has already been selected
            if (Settings.settings.currentProjectId != -1) {
                // If project ID is valid,
                // send project data that was loaded from the local persistent storage
                DataSource.loadProjects(callback)

                // refresh project data.
                WebController.projectProvider.refreshProjectList()

            // If project info has not been loaded previously,
            } else {
                // Display loading indicator to user
                withContext(Dispatchers.Main) {
                    // The indicator is shown only when no project is selected yet, because the
                    // callback gets no local data until the refresh finishes.
                    callback.setLoadingIndicator(true)
                }

                // Refresh project list and wait for a response
                try {
                    WebController.projectProvider.refreshProjectList()
                } finally {
                    // Hide loading indicator
                    withContext(Dispatchers.Main) {
                        // This runs even if the refresh throws, so the indicator is hidden before
                        // the catch reloads local data.
                        callback.setLoadingIndicator(false)
                    }
                }

                // load the new data to the data source
                DataSource.loadProjects(callback)
            }
        }
    } catch (e : Exception) {
        // A general error has occurred
        Timber.d("Projects refresh failed: No Internet")

        // Simply get all the projects from the local data source
        DataSource.loadProjects(callback)
    }
}
