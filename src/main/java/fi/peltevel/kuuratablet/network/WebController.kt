/*
 * Wraps calls to the backend REST service and turns each response into a call on a presenter,
 * repository or listener supplied by the caller. Most methods build a reactive request from the
 * shared RestClient service, run it on the IO scheduler, switch to the Android main thread, and
 * then split the result into success, server refusal and transport error. Some reads fall back to
 * copies kept by DataSource when the network fails, and save fresh data there when it succeeds.
 * Several methods read the current project id from Settings at call time rather than taking it as
 * a parameter. Coroutine-based work is launched in a shared IO scope, through GlobalScope, or
 * through a LiveData builder. None of the returned Disposables are stored, so nothing here cancels
 * a running request.
 */
package fi.peltevel.kuuratablet.network

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.android.gms.maps.model.LatLng
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.connection.LogpointUploader
import fi.peltevel.kuuratablet.connection.ObjectUploader
import fi.peltevel.kuuratablet.connection.OnCsrfTokenListener
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.identity.ProjectIdentityProvider
import fi.peltevel.kuuratablet.json.model.ImagesWrapper
import fi.peltevel.kuuratablet.json.model.LogpointList
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.json.model.OnUserPositionLoadedListener
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.json.model.ProjectCs
import fi.peltevel.kuuratablet.json.model.UserVehicle
import fi.peltevel.kuuratablet.json.model.VehicleWrapper
import fi.peltevel.kuuratablet.json.model.chat.ChatMessageLoadingListener
import fi.peltevel.kuuratablet.map.drawing.AlignmentObjectRepository
import fi.peltevel.kuuratablet.map.drawing.MapObjectRepository
import fi.peltevel.kuuratablet.map.drawing.ModelObjectRepository
import fi.peltevel.kuuratablet.map.drawing.NearestAlignmentListener
import fi.peltevel.kuuratablet.map.location.ProjectCenter
import fi.peltevel.kuuratablet.message.LocationMessage
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.CsrfToken
import fi.peltevel.kuuratablet.model.NfclFile
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.model.UploadedObjectResponse
import fi.peltevel.kuuratablet.model.UploaderObject
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.file.FileResponse
import fi.peltevel.kuuratablet.model.lines.ModelLines
import fi.peltevel.kuuratablet.presenter.ChatPresenter
import fi.peltevel.kuuratablet.presenter.CustomBackgroundMapPresenter
import fi.peltevel.kuuratablet.presenter.files.FileTreePresenter
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter
import fi.peltevel.kuuratablet.presenter.logpoint.EditLogpointPresenter
import fi.peltevel.kuuratablet.presenter.report.ReportPresenter
import fi.peltevel.kuuratablet.presenter.report.ReportsPresenter
import fi.peltevel.kuuratablet.util.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * Only the companion object holds members, so every call goes through WebController.Companion and
 * needs no instance.
 */
class WebController {
    companion object {
        /**
         * A SupervisorJob means one failed child coroutine does not cancel the scope or its other
         * children, so a failed chat poll does not stop a station lookup or a height-file download
         * launched later.
         */
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        /**
         * As a lateinit property, this must be assigned before it is read, or Kotlin throws
         * UninitializedPropertyAccessException.
         */
        lateinit var projectProvider: ProjectIdentityProvider

        /**
         * Two outcomes go to onModelLoadingFailed: a response whose status flag is false, and any
         * thrown error. Only a response with a true status reaches onModelOutlinesLoaded.
         */
        @SuppressLint("CheckResult")
        fun getModelOutlines(modelId: Int, callback: ModelObjectRepository.OnModelLoadingListener) {
            RestClient.getInstance()
                .service
                .getModelOutlines(modelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { outlines ->
                        if (outlines.status) callback.onModelOutlinesLoaded(outlines)
                        else callback.onModelLoadingFailed()
                    }, { callback.onModelLoadingFailed() }
                )
        }

        /**
         * Uses the same success and failure split as getModelOutlines, but hands a successful
         * result to onPipeNetworkWrapperLoaded.
         */
        @SuppressLint("CheckResult")
        fun getPipeNetworkWrapper(
            modelId: Int, callback: ModelObjectRepository.OnModelLoadingListener
        ) {
            RestClient.getInstance()
                .service
                .getPipeNetworkWrapper(modelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { network ->
                        if (network.status) callback.onPipeNetworkWrapperLoaded(network)
                        else callback.onModelLoadingFailed()
                    }, { callback.onModelLoadingFailed() }
                )
        }

        /**
         * Uses the same success and failure split as getModelOutlines, but hands a successful
         * result to onAlignmentWrapperLoaded.
         */
        @SuppressLint("CheckResult")
        fun getAlignmentWrapper(
            modelId: Int, callback: ModelObjectRepository.OnModelLoadingListener
        ) {
            RestClient.getInstance()
                .service
                .getAlignmentWrapper(modelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { alignment ->
                        if (alignment.status) callback.onAlignmentWrapperLoaded(alignment)
                        else callback.onModelLoadingFailed()
                    }, { callback.onModelLoadingFailed() }
                )
        }

        /**
         * Unlike its sibling loaders, this passes the model straight to onModelLoaded without
         * checking a status flag. Only a thrown error reports failure.
         */
        @SuppressLint("CheckResult")
        fun loadModel(
            modelId: Int, callback: ModelObjectRepository.OnModelLoadingListener
        ) {
            RestClient.getInstance()
                .service
                .getModel(modelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { model ->
                        callback.onModelLoaded(
                            model
                        )
                    },
                    { callback.onModelLoadingFailed() })
        }

        /**
         * The project id is read from Settings when the request is built. A false status and a
         * thrown error both end in onNearestAlignmentNotFound, so the listener cannot tell "no
         * alignment near this point" from a failed request.
         */
        fun findNearestAlignment(
            latitude: Double,
            longitude: Double,
            callback: NearestAlignmentListener
        ) {
            RestClient.getInstance()
                .service
                .getNearestAlignment(
                    latitude, longitude, Settings.settings.currentProjectId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ drawing ->
                    if (drawing.status) callback.onNearestAlignmentFound(drawing)
                    else callback.onNearestAlignmentNotFound()
                }, { callback.onNearestAlignmentNotFound() })
        }

        /**
         * The server expects the model id with an "m_" prefix, so modelId 42 is sent as "m_42". On
         * a network exception, as judged by isNetworkException, tiles come from DataSource
         * instead. Any other error, or a false status, reports failure without trying the stored
         * copy.
         */
        @SuppressLint("CheckResult")
        fun getMapTiles(modelId: Int, callback: MapObjectRepository.OnMapTilesLoadedListener) {
            RestClient.getInstance()
                .service
                .getMapTiles("m_$modelId", Settings.settings.currentProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { tiles ->
                        if (tiles.status) {
                            // Stamps the requested id onto the response before saving it, so the
                            // stored copy carries the same id that the offline branch later passes
                            // to DataSource.getMapTiles.
                            tiles.id = modelId
                            DataSource.saveMapTiles(tiles)
                            callback.onMapTilesLoaded(tiles)
                        } else callback.onMapTilesLoadingFailed()
                    },
                    { throwable: Throwable ->
                        if (throwable.isNetworkException()) {
                            // DataSource answers through the same callback, so the caller gets
                            // onMapTilesLoaded or a failure without knowing whether the data came
                            // from the network or from storage.
                            DataSource.getMapTiles(modelId, callback)
                        } else callback.onMapTilesLoadingFailed()
                    })
        }

        /**
         * A response only counts as usable when its status is true and its id is greater than
         * zero. For example, status true with id 0 still goes to
         * onDefaultAlignmentIdLoadingFailed.
         */
        fun getDefaultAlignmentId(
            callback: AlignmentObjectRepository
        ) {
            RestClient.getInstance()
                .service
                .getDefaultAlignmentId(Settings.settings.currentProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ drawing ->
                    if (drawing.status && drawing.id > 0) callback.onDefaultAlignmentIdLoaded(
                        drawing
                    )
                    else callback.onDefaultAlignmentIdLoadingFailed()
                }, { callback.onDefaultAlignmentIdLoadingFailed() })
        }

        /**
         * The third argument is the current time in milliseconds, which differs on every call.
         * Errors are swallowed and no status is checked, so after a failed request the listener is
         * never called.
         */
        fun getModelLines(
            callback: ModelLines.OnModelLinesLoadedListener, modelId: Int
        ) {
            RestClient.getInstance()
                .service
                .getModelLines(
                    modelId,
                    Settings.settings.currentProjectId,
                    System.currentTimeMillis()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { lines ->
                        callback.onModelLinesLoaded(
                            lines
                        )
                    },
                    { /*Ignore*/
                    })
        }

        /**
         * The tapped map point is sent as separate latitude and longitude together with the
         * alignment id. A false status and a thrown error both go to onMobileStationLoadingFailed.
         */
        @SuppressLint("CheckResult")
        fun getMobileStationForPosition(
            point: LatLng, alignmentId: Int,
            callback: MobileStation.OnMobileStationLoadedListener
        ) {
            RestClient.getInstance()
                .service
                .getMobileStationForClick(point.latitude, point.longitude, alignmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { station ->
                        if (station.status) callback.onMobileStationLoaded(station)
                        else callback.onMobileStationLoadingFailed()
                    }, { callback.onMobileStationLoadingFailed() }
                )
        }

        /**
         * The code list for the project is fetched in two steps: first the list of files, then the
         * file content through downloadNfclFile. A false status stores an empty file, so later
         * offline loads find empty content rather than nothing. Any error in the first step falls
         * back to DataSource.loadNfclForProject.
         */
        @SuppressLint("CheckResult")
        fun getNfclForProject(callback: CodeListItem.OnCodeListLoadedListener) {
            // The project id is captured once, so the stored file and the fallback both use the id
            // that was current when the request started, even if Settings changes before the
            // response arrives.
            val projectId = Settings.settings.currentProjectId
            RestClient.getInstance()
                .service
                .getNfclForProject(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ codeList ->
                    if (codeList.status) {
                        // Only the first entry of the returned list is downloaded. When the list
                        // itself is null, a null model is passed on and no download starts.
                        downloadNfclFile(callback, projectId, codeList.list?.get(0))
                    } else {
                        // An empty content string is saved and reported as the project's code
                        // list, replacing any earlier stored content for this project.
                        val file = NfclFile(projectId, "")
                        DataSource.saveNfclFile(file)
                        callback.onNfclFileLoaded(file.content)
                    }
                }, { DataSource.loadNfclForProject(callback, projectId) })
        }

        /**
         * When file is null, nothing happens and the callback is not called. Otherwise the file id
         * is downloaded, and the body text becomes the new stored code-list content.
         */
        private fun downloadNfclFile(
            callback: CodeListItem.OnCodeListLoadedListener,
            projectId: Int, file: Model?
        ) {
            file?.let {
                // Errors from this download go to GenericErrorHandler using the callback's
                // context, not to the DataSource fallback used by getNfclForProject.
                RestClient.getInstance().service.downloadFile(it.id)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { body ->
                            val nfclFile = NfclFile(
                                projectId, body.body()?.string() ?: ""
                            )
                            // The content is saved before the callback runs, so a listener that
                            // reads back from DataSource sees the new file.
                            DataSource.saveNfclFile(nfclFile)
                            callback.onNfclFileLoaded(nfclFile.content)
                        }, { throwable: Throwable ->
                            GenericErrorHandler.handleError(
                                throwable, callback.retrieveContext()
                            )
                        }
                    )
            }
        }

        /**
         * Only "pdf" reports for the current project are requested. Errors are split into three
         * groups: UnknownHostException, ConnectException and SocketTimeoutException count as
         * network errors, and every other throwable counts as a plain failure.
         */
        fun getReports(callback: ReportPresenter) {
            RestClient.getInstance()
                .service
                .getReports(Settings.settings.currentProjectId, "pdf")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { reports ->
                        if (reports.status && reports.reports != null)
                            // The non-null assertion repeats the check just above it. Because
                            // reports is a property of another class, Kotlin cannot smart-cast it
                            // here.
                            callback.onReportsLoaded(reports.reports!!)
                        else callback.onReportsLoadingFailed()
                    }, { throwable: Throwable ->
                        if (throwable is UnknownHostException ||
                            throwable is ConnectException ||
                            throwable is SocketTimeoutException
                        ) {
                            // A separate callback lets the presenter show a no-connection message
                            // instead of a general failure.
                            callback.onReportsLoadingNetworkError()
                        } else {
                            callback.onReportsLoadingFailed()
                        }
                    }
                )
        }

        /**
         * The report is fetched by its id through the generic downloadFile endpoint, the same one
         * used for code-list files.
         */
        fun downloadReport(callback: ReportPresenter, report: Report) {
            RestClient.getInstance()
                .service
                .downloadFile(report.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.body() != null)
                            // The presenter receives the live byte stream of the response body, so
                            // reading and closing it is left to the presenter.
                            callback.onReportDownloadComplete(response.body()?.byteStream()!!, report)
                        else
                            callback.onReportDownloadFailed()
                    },
                    { throwable: Throwable ->
                        if (throwable is UnknownHostException ||
                            throwable is ConnectException ||
                            throwable is SocketTimeoutException
                        ) {
                            // Network errors use the same three exception types as getReports.
                            callback.onReportDownloadNetworkError()
                        } else {
                            callback.onReportDownloadFailed()
                        }
                    }
                )
        }

        /**
         * Each logpoint field is converted to its own request part by UserLogpoint. The alignment
         * part depends on the uploader's current alignmentId, so the same logpoint can be sent
         * with different alignments. The request is only built here and then handed to
         * initiateUploaderRequest for subscription.
         */
        fun postLogpoint(logpoint: UserLogpoint, uploader: LogpointUploader) {
            val request = RestClient.getInstance()
                .service
                .postLogpoint(
                    logpoint.getNRequest(),
                    logpoint.getERequest(), logpoint.getZRequest(),
                    logpoint.getIsGeoRequest(), logpoint.getPointNumberRequest(),
                    logpoint.getPointNameRequest(),
                    logpoint.getCodeRequest(), logpoint.getLinecodeRequest(),
                    logpoint.getFolderIdRequest(), logpoint.getTypeRequest(),
                    logpoint.getAlignmentRequest(uploader.alignmentId), logpoint.getPdopRequest(),
                    logpoint.getHdopRequest(), logpoint.getVdopRequest(), logpoint.getRequestTimestamp(),
                    logpoint.getSurfaceCodeRequest(), logpoint.getStickHeightRequest(),
                    logpoint.getLatRequest(), logpoint.getLonRequest(), logpoint.getModelIdRequest()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Subscribing is left to initiateUploaderRequest, which decides whether the logpoint
            // is removed from the queue, retried or rejected.
            initiateUploaderRequest(request, uploader, logpoint)
        }

        /**
         * Sorts an upload outcome into one of four uploader calls. A true status removes the item
         * and passes on the server id. A false status with login false requeues the item, and a
         * false status with login true calls serverRejectError. A thrown network error requeues,
         * while any other throwable calls badRequestError. For example, status false with login
         * true means serverRejectError is called.
         */
        private fun <T : UploaderObject> initiateUploaderRequest(
            uploaderRequest: Observable<UploadedObjectResponse>,
            uploader: ObjectUploader<T>, item: T
        ) {
            // Exactly one uploader method runs for each request, so the uploader can rely on every
            // item it hands over being resolved once.
            uploaderRequest.subscribe({ response ->
                if (response.status) uploader.removeItem(item, response.id)
                else if (!response.login) uploader.requeue(item)
                else uploader.serverRejectError(item)
            }, { throwable ->
                if (throwable is UnknownHostException ||
                    throwable is ConnectException ||
                    throwable is SocketTimeoutException
                ) {
                    // Transient connection problems keep the item for a later attempt rather than
                    // dropping it.
                    uploader.requeue(item)
                } else {
                    // Any other error, such as an HTTP or parsing failure, is treated as a
                    // permanent problem with this item.
                    uploader.badRequestError(item)
                }
            })
        }

        /**
         * The folder to load is taken from the callback itself through retrieveFolderId, not from
         * Settings.
         */
        fun loadLogpoints(callback: LogpointList.OnLogpointsLoadListener) {
            RestClient.getInstance()
                .service
                .getLogpoints(callback.retrieveFolderId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if (result.status) callback.onLogpointsLoaded(result)
                        else callback.onLogpointsLoadingFailed()
                    },
                    { throwable: Throwable ->
                        if (throwable is UnknownHostException ||
                            throwable is ConnectException ||
                            throwable is SocketTimeoutException
                        ) {
                            // Network errors reuse the plain failure callback, so the listener
                            // gets no separate offline signal.
                            callback.onLogpointsLoadingFailed()
                        } else {
                            // Non-network errors are passed to GenericErrorHandler and do not call
                            // onLogpointsLoadingFailed, so the listener gets no failure call in
                            // this case.
                            GenericErrorHandler.handleError(throwable, callback.retrieveContext())
                        }
                    }
                )
        }

        /**
         * The work runs in the shared supervisor scope. The returned Job lets the caller cancel
         * polling, for example when the chat view closes.
         */
        @SuppressLint("CheckResult")
        fun getNewMessages(callback: ChatMessageLoadingListener): Job {
            return scope.launch {
                getNewMessagesBlock(callback)
            }
        }

        /**
         * The message, timestamp and project id are each sent as their own request-body part built
         * from a string. A false status and a thrown error both end in onChatMessagePostingFailed.
         */
        fun postChatMessage(
            message: String, currentTimeMillis: Long,
            currentProjectId: Int, callback: ChatPresenter
        ) {
            RestClient.getInstance()
                .service
                .postChatMessage(
                    Utils.RequestBodyParser.parseString(message),
                    Utils.RequestBodyParser.parseString(currentTimeMillis.toString()),
                    Utils.RequestBodyParser.parseString(currentProjectId.toString())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.status) callback.onChatMessagePosted()
                        else callback.onChatMessagePostingFailed()
                    }, { callback.onChatMessagePostingFailed() }
                )
        }

        /**
         * Sends the vehicle id, the formatted coordinates and the current time as string parts.
         * Success and errors are both ignored, so a lost position update is neither retried nor
         * reported.
         */
        fun postUsersVehicleLocation(vehicleId: String, location: Location) {
            // The pattern keeps at most six fraction digits and drops trailing zeros. For example,
            // 60.1234567 becomes "60.123457" and 24.5 becomes "24.5". The decimal separator is
            // always a dot, whatever the device locale.
            val formatter = DecimalFormat("##.######", DecimalFormatSymbols(Locale.US))
            // The timestamp is the device clock at send time, not the time stored in the Location
            // fix.
            RestClient.getInstance()
                .service
                .postUsersVehiclePosition(
                    Utils.RequestBodyParser.parseString(vehicleId),
                    Utils.RequestBodyParser.parseString(formatter.format(location.latitude)),
                    Utils.RequestBodyParser.parseString(formatter.format(location.longitude)),
                    Utils.RequestBodyParser.parseString(System.currentTimeMillis().toString())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    { _ -> }
                )
        }

        /**
         * The lookup runs in the shared scope, and the Job is returned so the caller can cancel a
         * lookup that is no longer needed.
         */
        fun getStationForLocation(
            locMessage: LocationMessage,
            callback: OnUserPositionLoadedListener
        ): Job {
            return scope.launch {
                // The full package name selects the package-level getStationForLocation function
                // instead of this companion member, which has the same name.
                fi.peltevel.kuuratablet.network.getStationForLocation(locMessage, callback)
            }
        }

        /**
         * A false status and a thrown error both end in onUsersVehicleLoadingFailed.
         */
        fun getUsersVehiclePosition(callback: UserVehicle.OnUsersVehicleLoadListener) {
            RestClient.getInstance()
                .service
                .getUsersVehicle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { vehicle ->
                        if (vehicle.status) callback.onUsersVehicleLoaded(vehicle)
                        else callback.onUsersVehicleLoadingFailed()
                    },
                    { throwable: Throwable ->
                        if (throwable.isNetworkException()) {
                            // Unlike getVehicles, a network error here calls both this method and
                            // onUsersVehicleLoadingFailed, in that order.
                            callback.onVehiclesNoInternetException()
                        }
                        // This runs for every error, whether or not it was a network exception.
                        callback.onUsersVehicleLoadingFailed()
                    }
                )
        }

        /**
         * The project is given by the caller, not read from Settings. On success, only the
         * vehicles list from the wrapper reaches the listener.
         */
        @SuppressLint("CheckResult")
        fun getVehicles(projectId: Int, callback: VehicleWrapper.OnVehiclesLoadListener) {
            RestClient.getInstance()
                .service
                .getVehicles(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { wrapper ->
                        if (wrapper.status) callback.onVehiclesLoaded(wrapper.vehicles)
                        else callback.onVehiclesLoadingFailed()
                    },
                    { throwable: Throwable ->
                        if (throwable.isNetworkException()) {
                            // Network errors go only to this callback. Other errors go only to
                            // onVehiclesLoadingFailed.
                            callback.onVehiclesNoInternetException()
                        } else {
                            callback.onVehiclesLoadingFailed()
                        }
                    }
                )
        }

        /**
         * With a token, the request goes to the CSRF-protected endpoint as request-body parts, and
         * the token travels as a single extra field. Without a token, the plain endpoint gets
         * folderIds and the project id as plain strings. Both branches produce the same observable
         * type, so they share one subscription. The presenter receives the raw body text, or an
         * empty string when the body is null.
         */
        fun getCountsForProjectFolders(
            presenter: FilesTabPresenter, folderIds: String,
            projectId: Int, token: CsrfToken? = null
        ) {
            // The token defaults to null, so callers that have no CSRF token use the plain
            // endpoint.
            val countsForProjectFolders = if (token != null) {
                val keyValuePairs = HashMap<String, String>()
                // The field name comes from the token itself, so the map holds exactly one pair,
                // the name mapped to the token value.
                keyValuePairs[token.parameterName] = token.token
                RestClient.getInstance().service.getCountsForProjectFoldersCsrf(
                    Utils.RequestBodyParser.parseString(folderIds),
                    Utils.RequestBodyParser.parseString(projectId.toString()),
                    keyValuePairs
                )
            } else {
                // Because folderIds is passed through unchanged, it must already be in the format
                // the server expects.
                RestClient.getInstance().service.getCountsForProjectFolders(
                    folderIds,
                    projectId.toString()
                )
            }
            // On error, the throwable is discarded, and the presenter only learns that the counts
            // could not be fetched.
            countsForProjectFolders
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        presenter.onLogpointCountsFetched(response.body()?.string() ?: "")
                    }, { throwable: Throwable ->
                        presenter.onLogpointCountsError()
                    }
                )
        }

        /**
         * Templates for the current project are loaded, and an empty list is treated as an error.
         * For example, a status of true with zero templates still calls onTemplatesLoadedError.
         * Network errors, by the same three exception types, go to onTemplatesNoInternetError
         * instead.
         */
        fun loadTemplates(reportsPresenter: ReportsPresenter) {
            RestClient.getInstance()
                .service
                .getTemplates(Settings.settings.currentProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reports ->
                    if (reports.status && reports.templates != null && reports.templates!!.size > 0) {
                        // The non-null assertion repeats the null check in the condition, because
                        // a property of another class cannot be smart-cast.
                        reportsPresenter.onTemplatesLoaded(reports.templates!!)
                    } else {
                        reportsPresenter.onTemplatesLoadedError()
                    }
                }, { throwable: Throwable ->
                    if (throwable is UnknownHostException ||
                        throwable is ConnectException ||
                        throwable is SocketTimeoutException
                    ) {
                        reportsPresenter.onTemplatesNoInternetError()
                    } else {
                        reportsPresenter.onTemplatesLoadedError()
                    }
                })
        }

        /**
         * This uses the dedicated downloadTemplate endpoint, not the generic downloadFile endpoint
         * used for reports.
         */
        fun downloadTemplate(callback: ReportsPresenter, template: Report) {
            RestClient.getInstance()
                .service.downloadTemplate(template.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    callback.dismissProgressBar()
                    // dismissProgressBar runs on both the success path and the error path, so the
                    // progress indicator is hidden before any outcome callback.
                    if (response.body() != null) {
                        callback.onTemplateDownloadComplete(
                            response.body()?.byteStream()!!, template
                        )
                    } else {
                        callback.onTemplateDownloadError()
                    }
                }, { throwable: Throwable ->
                    callback.dismissProgressBar()
                    // The stack trace is printed before the error is classified, and this is the
                    // only method here that logs the error itself.
                    throwable.printStackTrace()
                    if (throwable is UnknownHostException ||
                        throwable is ConnectException ||
                        throwable is SocketTimeoutException
                    ) {
                        callback.onTemplatesNoInternetError()
                    } else {
                        callback.onTemplateDownloadError()
                    }
                })
        }

        /**
         * The liveData builder runs the block on the IO dispatcher once the LiveData gets an
         * active observer, and whatever the block emits becomes the value seen by observers.
         */
        fun createUploadFile(item: UploaderObject, context: Context): LiveData<Response<FileResponse>> =
            liveData(Dispatchers.IO) {
                createUploadFileBlock(item, context)
            }

        /**
         * The work runs in GlobalScope, not the shared scope, so cancelling the shared scope's
         * work does not reach it and no Job is returned.
         */
        fun getProjects(callback: Project.OnProjectsLoadedListener) {
            GlobalScope.launch(Dispatchers.IO) {
                loadProjects(callback)
            }
        }

        /**
         * Three requests start one after another, but each completes on its own, so their replies
         * can arrive in any order. Only the coordinate-system request reports back. It saves the
         * data on success, reports failure on a false status, and falls back to the stored copy
         * from DataSource on any error.
         */
        fun getProjectCs(callback: ProjectCs.OnProjectCsLoadedListener) {
            // Capturing the id once keeps all three requests, the saved data and the fallback on
            // the same project, even if Settings changes meanwhile.
            val projectId = Settings.settings.currentProjectId
            // Switching the project and logging the change are fire-and-forget calls
            RestClient.getInstance()
                .service
                .changeProject(Utils.RequestBodyParser.parseString(projectId.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { },
                    { _ -> }
                )
            // This request is not chained to changeProject, so the server may answer before the
            // project switch has been handled.
            RestClient.getInstance()
                .service
                .getProjectCs(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cs ->
                    if (cs.status) {
                        // The project id is stamped onto the response before saving, so the stored
                        // copy carries the id that the offline fallback passes to
                        // DataSource.loadProjectCs.
                        cs.setProjectId(projectId)
                        DataSource.saveProjectCs(cs)
                        callback.onProjectCsLoaded(cs)
                    } else callback.onProjectCsLoadingFailed()
                }, { DataSource.loadProjectCs(callback, projectId) })
            // Only the request is sent, and its result and errors are discarded.
            RestClient.getInstance()
                .service
                .logChanges(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _ -> },
                    { _ -> }
                )
        }

        /**
         * This uses three separate outcomes: onTokenReceived for a true status, onTokenFailed for
         * a false status, and onTokenError for a thrown error.
         */
        fun getCsrfToken(listener: OnCsrfTokenListener) {
            RestClient.getInstance()
                .service
                .getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { token ->
                        if (token.status) listener.onTokenReceived(token)
                        else listener.onTokenFailed()
                    }, { listener.onTokenError() }
                )
        }

        /**
         * The load runs in the shared scope, but no Job is returned, so the caller cannot cancel
         * it.
         */
        fun getProjectCenter(callback: ProjectCenter.OnProjectCenterLoadedListener) {
            scope.launch {
                loadProjectCenter(callback)
            }
        }

        /**
         * The project is given by the caller. Only the images list from the response reaches
         * onImagesLoaded.
         */
        fun getNewImagePositions(
            projectId: Int,
            callback: ImagesWrapper.OnImagesLoadListener
        ) {
            RestClient.getInstance()
                .service
                .getImages(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { images ->
                        if (images.status) callback.onImagesLoaded(images.images)
                        else callback.onImagesLoadingFailed()
                    }, { throwable: Throwable ->
                        if (throwable.isNetworkException()) {
                            // For a network exception, as judged by isNetworkException, this is
                            // the only callback called.
                            callback.onImagesNoInternetException()
                        } else {
                            // Other errors are recorded with the "Image Loading" label and the
                            // throwable's localized message before the failure callback.
                            CrashlyticsKeys.logException(
                                "Image Loading", throwable.localizedMessage
                            )
                            callback.onImagesLoadingFailed()
                        }
                    }
                )
        }

        /**
         * On success, the whole provider response goes to showDialog, so the presenter opens its
         * dialog directly from this result. A false status and a thrown error both call
         * onLoadingError.
         */
        fun loadBackgroundMapsProvider(projectId: Int, callback: CustomBackgroundMapPresenter) {
            RestClient.getInstance()
                .service
                .getCustomMapProvider(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { provider ->
                        if (provider.status) callback.showDialog(provider)
                        else callback.onLoadingError()
                    }, { callback.onLoadingError() }
                )
        }

        /**
         * Each successful load overwrites the stored tree before the presenter sees it. On any
         * error, with no split between network and other errors, the stored tree is loaded through
         * DataSource with the same presenter.
         */
        fun <V> loadFileTree(callback: FileTreePresenter<V>) {
            RestClient.getInstance()
                .service
                .getFileTree(Settings.settings.currentProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { folder ->
                        DataSource.saveFileTree(folder)
                        // Saving comes first, so the stored tree always matches the most recent
                        // tree shown.
                        callback.onFileTreeLoaded(folder)
                    },
                    { DataSource.getFileTree(callback) }
                )
        }

        /**
         * Only the id, name, line code, code, stick height and height are sent, so other changed
         * fields of the logpoint do not reach the server. Errors go to GenericErrorHandler with
         * the presenter's context, not to logpointFailed.
         */
        @SuppressLint("CheckResult")
        fun editLogpoint(callback: EditLogpointPresenter, logpoint: UserLogpoint) {
            RestClient.getInstance().service
                .editLogpoint(
                    logpoint.getIdRequest(), logpoint.getPointNameRequest(),
                    logpoint.getLinecodeRequest(), logpoint.getCodeRequest(),
                    logpoint.getStickHeightRequest(), logpoint.getZRequest()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.status) callback.logpointSaved()
                    else callback.logpointFailed()
                }) { throwable: Throwable ->
                    GenericErrorHandler.handleError(
                        throwable, callback.context
                    )
                }
        }

        /**
         * This suspends until the upload finishes and reports failure only by throwing, so callers
         * must catch the exception to handle a failed upload.
         */
        suspend fun uploadFile(mimeType: String, data: FileResponse, requestBody: RequestBody) {
            // The content length is taken from the FileResponse size, so the request body must
            // contain exactly that many bytes.
            val headers = mutableMapOf(
                "Content-Type" to mimeType,
                "Content-Length" to data.size.toString()
            )
            // An isolated service without authentication is built for each call. The request goes
            // to data.uploadUrl rather than a path under the base URL.
            val resp = KuuraService.createIsolatedService(
                RestClient.getBaseUrl(), RestClient.AuthType.NO_AUTH,
            ).uploadFile(headers, data.uploadUrl, requestBody)
            // Retrofit counts only HTTP 2xx codes as successful. For example, a 403 reply throws
            // an Exception whose message is the HTTP reason phrase.
            if (!resp.isSuccessful) throw Exception(resp.message())
        }

        /**
         * The client is built at once on the calling thread with url as its base and no
         * authentication. The download and the file write then run in the shared scope, and
         * nothing reports completion back to the caller.
         */
        fun downloadHeightConversionFile(url: String, filePath: String) {
            // This client is separate from the shared RestClient instance, so its base URL and
            // missing authentication do not affect other requests.
            val api = RestClient.getIsolatedInstance(
                    url, RestClient.AuthType.NO_AUTH
            ).getServiceFromClass(APIService::class.java)
            // The launched coroutine is not returned, so the caller cannot cancel it or wait for
            // it to finish.
            scope.launch {
                downloadHeightConversionFileBlock(api, filePath)
            }
        }
    }
}
