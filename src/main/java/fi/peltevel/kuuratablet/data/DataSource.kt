package fi.peltevel.kuuratablet.data

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.widget.Toast

import com.google.android.gms.maps.model.LatLng

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.connection.CommentUploader
import fi.peltevel.kuuratablet.connection.LogpointUploader
import fi.peltevel.kuuratablet.connection.ReportUploader
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.json.model.ProjectCs
import fi.peltevel.kuuratablet.map.CustomBackgroundMapsProvider
import fi.peltevel.kuuratablet.map.drawing.AlignmentDrawing
import fi.peltevel.kuuratablet.map.drawing.AlignmentObjectRepository
import fi.peltevel.kuuratablet.map.drawing.MapObjectRepository
import fi.peltevel.kuuratablet.map.drawing.ModelDrawing
import fi.peltevel.kuuratablet.map.drawing.ModelObjectRepository
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.Folder
import fi.peltevel.kuuratablet.model.MapTiles
import fi.peltevel.kuuratablet.model.NfclFile
import fi.peltevel.kuuratablet.model.OnLogpointPreferenceListener
import fi.peltevel.kuuratablet.model.ProjectPreferences
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.model.User
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.comment.Comment
import fi.peltevel.kuuratablet.network.GenericErrorHandler
import fi.peltevel.kuuratablet.presenter.files.FileTreePresenter
import fi.peltevel.kuuratablet.util.Utils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Singleton class for application data needs
 * Multiple data sources are accessible through this object.
 *
 * These data sources include:
 * Remote server
 * Local cache
 * Shared preferences
 */
@SuppressLint("CheckResult")
object DataSource {

    private const val DB_SAVE_DELAY = 300L

    lateinit var prefsManager: PrefsManager
    lateinit var dorradorDb: DorradorDatabase

    // Observable disposable
    private lateinit var disposable: Disposable

    private val commentRemoveQueue = ConcurrentLinkedQueue<Comment>()

    private var logpointObservableInitialized = false
    private var commentObservableInitialized = false
    private var reportObservableInitialized = false

    // Uploaders
    private lateinit var cmUploader: CommentUploader
    private lateinit var lpUploader: LogpointUploader
    private lateinit var rpUploader: ReportUploader

    // Queue state
    private var isQueueBusy = false

    /**
     * Calculate the next name for a logpoint, when the name
     * was incremented from an existing logpoint name.
     */
    private fun calculateNewLogpointNumber(pointNumber: String): String {

        // check if the number is digits formatted
        // e.g. "526"
        var newNumber = "1"

        // A blank or whitespace-only name restarts numbering at "1".
        if (0 < pointNumber.trim().length) {

            if (pointNumber.trim().matches("-?(\\d+)(\\.\\d+)?".toRegex())) {
                val pattern = Pattern.compile("-?(\\d+)(\\.\\d+)?")
                val matcher = pattern.matcher(pointNumber.trim())
                matcher.find()
                // Both the match and the replacement anchor on the leading digit run, so only the
                // integer part is bumped and the fraction and sign are kept: "526" gives "527",
                // "12.5" gives "13.5", "-4" gives "-5" because the minus sign is kept and the
                // digits after it go from 4 to 5.
                newNumber = pointNumber.trim().replaceFirst("^\\d+".toRegex(), (matcher.group(1).toInt() + 1).toString())
            } else {
                val pattern = Pattern.compile("(\\d+)")
                val matcher = pattern.matcher(pointNumber.trim())
                if (matcher.find()) {
                    // Only the first digit run is incremented and the rest of the name is kept:
                    // "A12-3" gives "A13-3". A run too long for an Int makes toInt throw.
                    newNumber = pointNumber.trim().replaceFirst("\\d+".toRegex(), (matcher.group(1).toInt() + 1).toString())
                } else {
                    // With no digits at all, a "1" is appended, so "P" gives "P1".
                    newNumber = pointNumber.trim() + "1"
                }
            }
        }

        return newNumber
    }

    /**
     * Retrieves the user which is currently logged in from Settings.
     *
     * @return User associated with this tablet.
     */
    private val currentUser: User
        get() {
            // This throws when no user is logged in. Every preferences accessor goes through it.
            return Settings.settings.currentUser!!
        }

    /**
     * Create empty project preferences for the current user.
     */
    private fun createNewProjectPreference(projectId: Int) {
        currentUser.projectPreferences = ProjectPreferences()
        val pp = currentUser.projectPreferences
        pp.id = projectId
        pp.userId = currentUser.username
        pp.logpointPreferences = Folder()
    }

    /**
     * Handler() with no arguments binds to the looper of the creating thread. The runnable is
     * posted from whichever thread first touches this object, so that thread needs a looper.
     */
    private val saveProjectPreferencesHandler = Handler()

    private val saveProjectPreferencesRunnable = Runnable {

        // skip if no user is logged in
        if (Settings.settings.currentUser == null) {
            return@Runnable
        }
        // The runnable reads projectPreferences when it runs rather than when it was posted, so
        // the write stores the latest state. The currentUser check above keeps currentUser!! from
        // throwing after logout.
        Observable.just(projectPreferences)
                .subscribeOn(Schedulers.io())
                .map { pp -> dorradorDb.projectPreferenceDao().insert(pp) }
                .subscribe()
    }

    /**
     * Throttle the saves of project preferences to the local repository.
     */
    private fun saveProjectPreferences() {
        // Removing the pending runnable before posting it again lets a burst of changes end in a
        // single database write, made DB_SAVE_DELAY ms after the last change.
        saveProjectPreferencesHandler.removeCallbacks(saveProjectPreferencesRunnable)
        saveProjectPreferencesHandler.postDelayed(saveProjectPreferencesRunnable, DB_SAVE_DELAY)
    }

    val projectPreferences: ProjectPreferences
        get() = currentUser.projectPreferences

    /**
     * @return the Folder object associated with logpoints
     */
    val logpointPreferences: Folder
        get() = projectPreferences.logpointPreferences

    fun addCurrentMapId(id: Int) {
        projectPreferences.currentMapIds.add(id)
        saveProjectPreferences()
    }

    fun addCurrentModelId(id: Int) {
        projectPreferences.currentModelIds.add(id)
        saveProjectPreferences()
    }

    /**
     * Add comment to the removal queue.
     *
     * Queued comments are removed from the local repository
     * one at a time.
     *
     * @param comment the comment to be added into removal queue
     */
    fun addToRemoveQueue(comment: Comment) {
        // The comment is always enqueued first. The first caller then takes the head and starts a
        // chain in which removeComment pulls the next item after each delete, so deletes run one
        // after another and never in parallel.
        commentRemoveQueue.add(comment)
        // isQueueBusy is a plain field. It is read here and cleared on an io thread in
        // removeComment, so this check is not atomic across threads.
        if (!isQueueBusy) {
            isQueueBusy = true
            val com = commentRemoveQueue.remove()
            removeComment(com)
        }
    }

    fun clearCurrentMapIds() {
        projectPreferences.currentMapIds.clear()
        saveProjectPreferences()
    }

    /**
     * Observable for handling upload queue of comments added to the database.
     *
     *
     * Whenever the comments in the database change, the list
     * of comments is passed to the uploader queue.
     *
     * @param uploader an uploader object implements the uploading queue (CommentUploader)
     */
    fun createCommentObservable(uploader: CommentUploader) {
        if (!commentObservableInitialized) {
            cmUploader = uploader
            // The flag is set before subscribing, so each observable is set up at most once per
            // process. Later calls with a different uploader are ignored.
            commentObservableInitialized = true
            // This subscription is never disposed. Each emission of the whole comment table is
            // handed to the uploader on the main thread.
            dorradorDb.commentDao()
                    .getAll()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { commentList -> uploader.queue(commentList) }
        }
    }

    /**
     * Observable for handling upload queue of logpoints added to the database.
     *
     *
     * Whenever the logpoints in the database change, the list
     * of logpoints is passed to the uploader queue.
     *
     * @param uploader an uploader object containing the queue imp. (LogpointUploader)
     */
    fun createLogpointObservable(uploader: LogpointUploader) {
        // saveLogpoint relies on lpUploader being set by this call; a recreated MainActivity hands
        // in its own uploader, whose activity and map are the live ones.
        lpUploader = uploader
        if (!logpointObservableInitialized) {
            dorradorDb.logpointDao()
                    .getAll()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { logpointList -> uploader.queue(logpointList) }
            logpointObservableInitialized = true
        }
    }

    /**
     * Observable for handling upload queue of reports added to the database.
     *
     *
     * Whenever the reports in the database change, the list
     * of reports is passed to the uploader queue.
     *
     * @param uploader an uploader object containing the queue imp. (ReportUploader)
     */
    fun createReportObservable(uploader: ReportUploader) {
        if (!reportObservableInitialized) {
            dorradorDb.reportDao()
                    .getAll()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { reportList -> uploader.queue(reportList) }
            rpUploader = uploader
            reportObservableInitialized = true
        }
    }

    /**
     * Delete all cached data from local disk
     */
    fun deleteAllCachedData() {
        Observable.just(dorradorDb.projectCsDao()).subscribeOn(Schedulers.io())
                .map { pc -> pc.deleteAll() }
                .subscribe()
        Observable.just(dorradorDb.commentDao()).subscribeOn(Schedulers.io())
                .map { cm -> cm.deleteAll() }
                .subscribe()
        Observable.just(dorradorDb.logpointDao()).subscribeOn(Schedulers.io())
                .map { lp -> lp.deleteAll() }
                .subscribe()
    }

    fun getAlignmentDrawing(id: Int, callback: AlignmentObjectRepository.AlignmentObject) {
        dorradorDb.alignmentDrawingDao().getForId(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { drawing -> callback.onAlignmentDrawingLoaded(drawing) },
                    { error -> callback.onAlignmentDrawingLoadingFailed() }
                )
    }

    fun <V> getFileTree(callback: FileTreePresenter<V>) {
        dorradorDb.fileTreeDao().getFileTreeForProject(Settings.settings.currentProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ folder ->
                    if (folder.id <= 0) {
                        callback.onFileTreeLoadingFailed()
                    } else {
                        callback.onFileTreeLoaded(folder)
                    }
                }, { throwable -> callback.onFileTreeLoadingFailed() })
    }

    fun getLongFromSharedPreferences(prefsKey: String): Long {
        // -1 is returned when the key was never saved.
        return prefsManager.getLongFromKey(prefsKey, -1L)
    }

    /**
     * Load map tiles for a given modelId from disk
     *
     * @param modelId -- id of the map model to load
     * @param callback
     */
    fun getMapTiles(modelId: Int, callback: MapObjectRepository.OnMapTilesLoadedListener) {
        dorradorDb.mapTilesDao().getForId(modelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { mapTiles -> callback.onMapTilesLoaded(mapTiles) },
                    { error -> callback.onMapTilesLoadingFailed() }
                )
    }

    /**
     * Load model drawing for a given modelId from local disk
     *
     * @param modelId -- id of the model to load
     * @param callback
     */
    fun getModelDrawing(modelId: Int, callback: ModelObjectRepository.ModelObject) {
        dorradorDb.modelDrawingDao().getForId(modelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { drawing -> callback.onModelDrawingLoaded(drawing) },
                    { error -> callback.onModelDrawingLoadingFailed(modelId) }
                )
    }

    /**
     * Load the logpoint preferences folder of the current user.
     * Falls back to an empty folder with the given id on failure.
     *
     * @param lastLogpointFolderId Id of logpoint folder
     * @param callback
     */
    fun loadLogpointPreferences(lastLogpointFolderId: Int, callback: OnLogpointPreferenceListener) {
        dorradorDb.folderDao().getFolder(lastLogpointFolderId, currentUser.username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ folder ->
                    val pp = currentUser.projectPreferences
                    pp.logpointPreferences = folder
                    callback.updateLogpointOptions()
                }
                            ,{ error ->
                                currentUser.projectPreferences.logpointPreferences = Folder()
                                currentUser.projectPreferences.logpointPreferences.id = lastLogpointFolderId
                                callback.updateLogpointOptions()
                            })
    }

    /**
     * Retrieve NFCL content for current project.
     *
     * @param callback
     * @param currentProjectId
     */
    @SuppressLint("CheckResult")
    fun loadNfclForProject(callback: CodeListItem.OnCodeListLoadedListener, currentProjectId: Int) {
        dorradorDb.nfclFileDao().getFile(currentProjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { nfclFile -> callback.onNfclFileLoaded(nfclFile.content) },
                    { error -> callback.onNfclFileNotLoaded() }
                )
    }

    /**
     * Retrieve Project CS from local repo.
     *
     * @param callback
     * @param projectId
     */
    fun loadProjectCs(callback: ProjectCs.OnProjectCsLoadedListener, projectId: Int) {
        // The disposable is assigned from the return value of subscribe. It is disposed inside the
        // callbacks, which run later on the main thread, so the one-shot load releases its
        // subscription once it has answered.
        disposable = dorradorDb.projectCsDao().getProjectCs(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { cs ->
                        callback.onProjectCsLoaded(cs)
                        disposable.dispose()
                    },
                    { error ->
                        callback.onProjectCsLoadingFailed()
                        disposable.dispose()
                    }
                )
    }

    /**
     * Load project preferences from local repository.
     *
     * @param projectId Id of project, which needs preferences
     * @param callback
     */
    fun loadProjectPreferences(projectId: Int, callback: MainActivity) {
        dorradorDb.projectPreferenceDao().getProjectForUser(projectId, currentUser.username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ projectPrefs ->
                    val pp = projectPrefs
                    currentUser.projectPreferences = pp
                    // -1 marks no remembered logpoint folder. In that case an empty folder is used
                    // instead of a database lookup.
                    if (pp.lastLogpointFolderId != -1) {
                        loadLogpointPreferences(pp.lastLogpointFolderId, callback)
                    } else {
                        projectPreferences.logpointPreferences = Folder()
                        callback.updateLogpointOptions()
                    }
                    // onProjectPreferencesLoaded can run before the async logpoint folder load
                    // finishes, so updateLogpointOptions may come later.
                    callback.onProjectPreferencesLoaded()
                }
                        ,{ error ->
                            createNewProjectPreference(projectId)
                            callback.onProjectPreferencesLoaded()
                            callback.updateLogpointOptions()
                        })
    }

    /**
     * Retrieve list of projects from local repository.
     *
     * @param callback
     */
    suspend fun loadProjects(callback: Project.OnProjectsLoadedListener) {
        try {
            val projects = dorradorDb.projectDao().getAll()
            // Projects are sorted by name on the caller's coroutine context, before switching to
            // the main thread for the callback.
            Collections.sort(projects) { p, p1 -> p.name.compareTo(p1.name) }
            withContext(Dispatchers.Main) {
                callback.onProjectsLoaded(projects)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                GenericErrorHandler.handleError(e, callback.retrieveContext())
                callback.onProjectLoadingFailed()
            }
        }
    }

    fun removeCallbacks() {
        saveProjectPreferencesHandler.removeCallbacks(saveProjectPreferencesRunnable)
    }

    /**
     * Delete comment from local repository, then continue with the next queued comment.
     */
    @SuppressLint("CheckResult")
    fun removeComment(comment: Comment) {
        // If the delete fails, the subscribe has no error handler, so isQueueBusy stays true and
        // later queued comments are not started from addToRemoveQueue.
        Observable.just(comment).subscribeOn(Schedulers.io())
                .map { cm -> dorradorDb.commentDao().delete(comment) }
                .subscribe {
                    // The chain continues from the io thread until the queue drains, and only then
                    // releases the busy flag for the next addToRemoveQueue call.
                    if (commentRemoveQueue.peek() != null) {
                        val com = commentRemoveQueue.remove()
                        removeComment(com)
                    } else {
                        isQueueBusy = false
                    }
                }
    }

    fun removeLogpoint(logpoint: UserLogpoint) {
        Observable.just(logpoint).subscribeOn(Schedulers.io())
                .map { lps -> dorradorDb.logpointDao().delete(logpoint) }
                .subscribe()
    }

    fun removeMapId(id: Int) {
        // Integer.valueOf forces remove(Object) so the id is removed by value instead of by index.
        projectPreferences.currentMapIds.remove(Integer.valueOf(id))
        saveProjectPreferences()
    }

    fun removeModelId(id: Int) {
        val ids = projectPreferences.currentModelIds
        Timber.d("CurrentModelIds size: " + ids.size)
        ids.remove(Integer.valueOf(id))
        saveProjectPreferences()
        Timber.d("CurrentModelIds size: " + ids.size)
    }

    fun removeReport(item: Report) {
        Observable.just(item).subscribeOn(Schedulers.io())
                .map { rp -> dorradorDb.reportDao().delete(item) }
                .subscribe()
    }

    fun saveCommentPreferences(folderId: Int, folderUuid: String, description: String) {
        val pp = projectPreferences
        pp.lastCommentPostFolderId = folderId
        pp.lastCommentPostFolderUuid = folderUuid
        pp.lastCommentPostDescription = description
        // This writes immediately instead of going through the throttled saveProjectPreferences.
        Observable.just(pp)
                .subscribeOn(Schedulers.io())
                .map { p -> dorradorDb.projectPreferenceDao().insert(p) }
                .subscribe()
    }

    /**
     * Observable for Comment objects to be uploaded to server.
     * These comments must first be persisted to disk, after
     * which they are passed to the upload queue, from where
     * they are taken one by one to the server.
     *
     * @param comments beans to be taken in queue
     * @param appContext
     */
    fun saveComments(comments: List<Comment>, appContext: Context?) {
        Observable.just(comments).subscribeOn(Schedulers.io())
                .map { cm -> dorradorDb.commentDao().insert(comments) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { cm -> cmUploader.queue(comments) },
                    { error ->
                        CrashlyticsKeys.logException("Save Picture", "Uninitialized ProjectPreferences")
                        if (appContext != null) {
                            Utils.View.showToast(appContext, R.string.error_cannot_save_invalid_state, Toast.LENGTH_LONG)
                        }
                    }
                )
    }

    fun saveDefaultAlignmentId(id: Int) {
        projectPreferences.defaultAlignmentId = id
        saveProjectPreferences()
    }

    fun saveDrawing(drawing: ModelDrawing) {
        Observable.just(drawing)
                .subscribeOn(Schedulers.io())
                .map { dr -> dorradorDb.modelDrawingDao().insert(drawing) }
                .subscribe()
    }

    /**
     * Save the file tree of the current project to the local repository.
     */
    fun saveFileTree(folder: fi.peltevel.kuuratablet.json.model.Folder) {
        // The tree is always saved under the current project, overriding any id it came with.
        folder.projectId = Settings.settings.currentProjectId
        Observable.just(folder)
                .subscribeOn(Schedulers.io())
                .map { fm -> dorradorDb.fileTreeDao().insert(fm) }
                .subscribe()
    }

    fun saveLogpoint(logpoint: UserLogpoint) {
        val lpp = logpointPreferences
        // When incrementing is on, the next name is computed before the logpoint is stored. A null
        // lastLogpointNumber throws here.
        if (lpp.pointNumberIncrement) {
            lpp.lastLogpointNumber = calculateNewLogpointNumber(lpp.lastLogpointNumber!!)
        }
        // Preferences are saved before the insert is scheduled. The upload only starts after the
        // insert succeeds on the io thread.
        saveLogpointPreferences()
        Observable.just(logpoint)
                .subscribeOn(Schedulers.io())
                .map { lp -> dorradorDb.logpointDao().insert(logpoint) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { lp -> lpUploader.uploadItem(logpoint) }
    }

    fun saveLogpointPreferences() {
        val lpp = logpointPreferences

        projectPreferences.lastLogpointFolderId = lpp.id
        saveProjectPreferences()
        Observable.just(lpp)
                .subscribeOn(Schedulers.io())
                .map { lp ->
                    lp.userId = currentUser.username // Convenience link
                    dorradorDb.folderDao().insert(lp)
                }
                .subscribe()
    }

    /**
     * Save the latest seen message time under the given shared preferences key.
     */
    fun saveLongToSharedPreferences(prefsKey: String, latestSeenMsgTime: Long) {
        prefsManager.saveLongToKey(prefsKey, latestSeenMsgTime)
    }

    /**
     * Commit [MapTiles] to local repository.
     *
     * @param mapTiles
     */
    fun saveMapTiles(mapTiles: MapTiles) {
        Single.fromCallable {
            dorradorDb.mapTilesDao().insert(mapTiles)
        }
                .subscribeOn(Schedulers.io()).subscribe()
    }

    fun saveNfclFile(file: NfclFile) {
        Observable.just(file)
                .subscribeOn(Schedulers.io())
                .map { cs -> dorradorDb.nfclFileDao().insert(file) }
                .subscribe()
    }

    fun saveProjectCs(projectCs: ProjectCs) {
        Observable.just(projectCs)
                .subscribeOn(Schedulers.io())
                .map { cs -> dorradorDb.projectCsDao().insert(projectCs) }
                .subscribe()
    }

    /**
     * Save a new list of projects.
     *
     *
     * This function calls [ProjectDao.deleteAll]
     *
     * @param list list of projects to save
     */
    suspend fun saveProjectsList(list: List<Project>) {
        withContext(Dispatchers.IO) {
            val dao = dorradorDb.projectDao()
            // The table is cleared first, so the stored list becomes exactly the new list. The
            // null check guards against nulls coming from Java callers despite the non-null type.
            dao.deleteAll()
            for (p in list) {
                if (p == null) continue
                dorradorDb.projectDao().insert(p)
            }
        }
    }

    fun saveReport(report: Report) {
        Observable.just(report)
                .subscribeOn(Schedulers.io())
                .map { r -> dorradorDb.reportDao().insert(report) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { r -> rpUploader.uploadItem(report) }
        // The folder id is remembered whether or not the report insert succeeds, because the
        // insert runs asynchronously.
        projectPreferences.lastReportPostFolderId = report.folderId
        saveProjectPreferences()
    }

    fun saveSelectedBaseLayer(layer: CustomBackgroundMapsProvider.BaseLayer?) {
        projectPreferences.selectedBaseLayer = layer
        saveProjectPreferences()
    }

    fun setAlignmentId(id: Int) {
        projectPreferences.lastAlignmentId = id
        saveProjectPreferences()
    }

    fun setAsBuiltFilterMyLogpoints(filter: Boolean) {
        projectPreferences.asBuiltFilterMyLogpoints = filter
        saveProjectPreferences()
    }

    fun setCurrentAsBuiltFolder(id: Int) {
        projectPreferences.currentAsBuiltFolder = id
        saveProjectPreferences()
    }

    fun setCurrentProjectCenter(latlng: LatLng) {
        projectPreferences.currentProjectCenter = latlng
        saveProjectPreferences()
    }

    fun setCurrentSelectedModelId(id: Int) {
        projectPreferences.currentSelectedModelId = id
        saveProjectPreferences()
    }

    fun saveDrawing(drawing: AlignmentDrawing) {
        Observable.just(drawing)
                .subscribeOn(Schedulers.io())
                .map { dr -> dorradorDb.alignmentDrawingDao().insert(drawing) }
                .subscribe()
    }
}
