/*
 * Presenter for a files tab. When a folder tree arrives, it builds grouped lists of models, PDFs
 * and maps and hands them to the footer tab view. It then requests logpoint counts for the
 * project's folders, first fetching a CSRF token when the login is in legacy fallback. After that
 * request finishes or fails, it builds the as-built folder groups. Clicks on list items check,
 * uncheck or select map objects through the repositories on mapHandler. Saved project preferences
 * are replayed on each item as it is created. fileTree must be set by onFileTreeLoaded before any
 * method that reads it is called.
 */
package fi.peltevel.kuuratablet.presenter.files

import android.annotation.SuppressLint
import android.widget.Toast
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.Section
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.adapter.filestab.CheckableModelItem
import fi.peltevel.kuuratablet.adapter.filestab.FolderItem
import fi.peltevel.kuuratablet.adapter.filestab.ModelItem
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.connection.OnCsrfTokenListener
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.identity.LoginOperator
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.model.CsrfToken
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.network.WebController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FilesTabPresenter(private val mapHandler: MapHandler) : FolderFileTreePresenter<MainActivity>(), OnCsrfTokenListener {

    /**
     * Set only in onFileTreeLoaded; getModelName, the token and count callbacks and
     * handleNewAsBuiltFolder throw if they run earlier, so callers can check isFileTreeInitialized
     * first.
     */
    lateinit var fileTree: Folder

    fun isFileTreeInitialized(): Boolean = this::fileTree.isInitialized

    fun getModelName(modelId: Int): String? {
        return findModelName(fileTree, modelId)
    }

    /**
     * The checked flag is flipped before routing, so the handlers see the new state. An item goes
     * to map handling when tab 2 is active or when model.isModel is false, so a model item clicked
     * while tab 2 is active is drawn or hidden as a map.
     */
    fun onCheckableModelItemClicked(modelItem: CheckableModelItem) {
        modelItem.checked = !modelItem.checked

        val currentTabIsMapsTab: Boolean = view?.activeTab == 2

        if (modelItem.model.isModel && !currentTabIsMapsTab) {
            onModelSelected(modelItem)
        } else {
            onMapSelected(modelItem)
        }
    }

    /**
     * Toggles selection. For an already selected item, the repository's current model is
     * deselected (the !! throws if there is none) and the info tab is reset. Otherwise any
     * previously selected model is deselected first, and the item returned by its deSelect is
     * reported as deselected; then this item is selected.
     */
    fun onCheckableModelItemSelected(modelItem: CheckableModelItem) {
        if (modelItem.selected) {
            val currentSelectedModel = mapHandler.modelObjectRepo.currentSelectedModel!!
            currentSelectedModel.deSelect()
            onCheckableModelItemSelectionChanged(false, modelItem)
        } else {
            val selectedModel = mapHandler.modelObjectRepo.currentSelectedModel
            if (selectedModel != null) {
                onCheckableModelItemSelectionChanged(false, selectedModel.deSelect())
            }
            selectModel(modelItem)
            onCheckableModelItemSelectionChanged(true, modelItem)
        }
    }

    /**
     * Acts as a toggle for the as-built layer; selecting also closes the files tab.
     */
    override fun onShowAllItemClicked(item: ShowAllItem) {
        if (item.selected) {
            mapHandler.asBuiltObjectRepo.deSelectCurrentAsBuilt()
        } else {
            selectAsBuilt(item)
        }
    }

    fun onRefreshListClicked() {
        loadFileTree()
    }

    fun onDeselectAllClicked() {
        // The active tab decides what is cleared: 0 clears models, but only once project
        // preferences are loaded; 2 clears maps; 3 clears the as-built selection. Any other tab
        // does nothing.
        when (view?.activeTab) {
            0 -> {
                if (!view!!.areProjectPreferencesLoaded()) return

                mapHandler.modelObjectRepo.unCheckAllModels(this)
            }
            2 -> mapHandler.mapObjectRepo.unCheckAllMaps()
            3 -> mapHandler.asBuiltObjectRepo.deSelectCurrentAsBuilt()
        }
    }

    fun onPdfClicked(model: ModelItem) {
        showReportDialog(model)
    }

    /**
     * Does nothing until project preferences are loaded, so no as-built groups are shown before
     * then.
     */
    private fun handleNewAsBuiltFolder() {
        if (view?.areProjectPreferencesLoaded() == true) {
            val asBuiltFolders = getFolderTree(fileTree, R.string.as_built_select_all)
            view?.footerTabsView?.handleNewAsBuiltFoldersMessage(asBuiltFolders)
        }
    }

    @SuppressLint("CheckResult")
    override fun onFileTreeLoaded(folder: Folder) {
        CrashlyticsKeys.set("File tree loaded", true)

        fileTree = folder
        // Registers this presenter on mapHandler before any list is built.
        mapHandler.fileTreePresenter = this

        // Only the emission of the single value runs on the new thread; the list building in
        // subscribe runs on the main thread because of observeOn.
        Observable.just(folder)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Without loaded preferences this returns early, so neither the lists nor the
                    // logpoint count request happen.
                    if (view?.areProjectPreferencesLoaded() != true) return@subscribe

                    with(view?.footerTabsView) {
                        this?.dismissNoFileTreeMessage()

                        val modelFolders = getModelFolderTree(folder)
                        this?.handleNewModelFoldersMessage(modelFolders)

                        val pdfFolders = getPdfFolderTree(folder)
                        this?.handleNewPdfFoldersMessage(pdfFolders)

                        val mapFolders = getMapsFolderTree(folder)
                        this?.handleNewMapFoldersMessage(mapFolders)

                        // In legacy fallback the counts request needs a CSRF token;
                        // onTokenReceived then makes the same request with that token.
                        if (LoginOperator.getInstance().isLegacyFallback) {
                            WebController.getCsrfToken(this@FilesTabPresenter)
                        } else {
                            WebController.getCountsForProjectFolders(
                                    this@FilesTabPresenter,
                                    fileTree.folderIds,
                                    fileTree.projectId)
                        }
                    }
                }
    }

    override fun onTokenReceived(token: CsrfToken) {
        WebController.getCountsForProjectFolders(
                this,
                fileTree.folderIds,
                fileTree.projectId,
                token)
    }

    /**
     * Token failure, token error and count error all build the as-built groups without counts, so
     * that tab is still filled.
     */
    override fun onTokenFailed() {
        handleNewAsBuiltFolder()
    }

    override fun onTokenError() {
        handleNewAsBuiltFolder()
    }

    fun onLogpointCountsError() {
        handleNewAsBuiltFolder()
    }

    fun onLogpointCountsFetched(logpointCounts: String?) {
        // The counts are parsed into the tree before the as-built groups are built, so the groups
        // are built from the updated tree.
        fileTree.parseLogpointCountsString(logpointCounts)
        handleNewAsBuiltFolder()
    }

    /**
     * Replays the saved as-built folder through the click handler, which selects the item while it
     * is not yet selected.
     */
    override fun restorePreviousState(item: ShowAllItem) {
        val currentSelectedFolder = DataSource.projectPreferences.currentAsBuiltFolder
        if (item.folderId == currentSelectedFolder) onShowAllItemClicked(item)
    }

    override fun selectItem(item: ShowAllItem) {
    }

    /**
     * Posted to the UI thread; a deselection shows "None" as the model name.
     */
    private fun onCheckableModelItemSelectionChanged(selected: Boolean, modelItem: CheckableModelItem) {
        view!!.runOnUiThread {
            if (selected) {
                view!!.updateInfoTabModelName(modelItem.model.name)
            } else {
                view!!.updateInfoTabModelName("None")
            }
        }
    }

    /**
     * A checked map is fetched from the repository and drawn; an unchecked one is hidden.
     */
    private fun onMapSelected(mapItem: CheckableModelItem) {
        if (mapItem.checked) {
            mapHandler.mapObjectRepo.get(mapItem).draw()
        } else {
            uncheckItem(mapItem)
        }
    }

    private fun uncheckItem(mapItem: CheckableModelItem) {
        mapHandler.mapObjectRepo.hide(mapItem)
    }

    private fun onModelSelected(modelItem: CheckableModelItem) {
        if (modelItem.checked) {
            checkModel(modelItem)
        } else {
            uncheckModel(modelItem)
        }
    }

    /**
     * Besides clearing the model from the map, this drops its id from the saved model ids in
     * DataSource.
     */
    fun uncheckModel(modelItem: CheckableModelItem) {
        mapHandler.modelObjectRepo.get(modelItem).clear()
        DataSource.removeModelId(modelItem.model.id)
    }

    private fun checkModel(modelItem: CheckableModelItem) {
        mapHandler.modelObjectRepo.get(modelItem).checkModel()
    }

    /**
     * A freshly built item is unchecked, so flipping it before onMapSelected checks and draws a
     * saved map. This is the same flip-then-handle order as a user click.
     */
    private fun restorePreviousMapState(modelItem: CheckableModelItem) {
        val mapModelId = modelItem.model.id
        val mapIds = DataSource.projectPreferences.currentMapIds

        if (mapIds.contains(mapModelId)) {
            modelItem.checked = !modelItem.checked
            onMapSelected(modelItem)
        }
    }

    /**
     * The saved selected model goes through the selection toggle instead, which selects it and
     * shows a toast. Other saved models are flipped to checked and drawn as models.
     */
    private fun restorePrevousModelState(modelItem: CheckableModelItem) {
        val modelId = modelItem.model.id
        val savedModelIds = DataSource.projectPreferences.currentModelIds

        if (savedModelIds.contains(modelId)) {
            val selectedModelId = DataSource.projectPreferences.currentSelectedModelId

            if (selectedModelId == modelId) {
                onCheckableModelItemSelected(modelItem)
            } else {
                modelItem.checked = !modelItem.checked
                onModelSelected(modelItem)
            }
        }
    }

    private fun getMapsFolderTree(fileTree: Folder): Section {
        // An empty tree gets the default group instead of an empty Section. Each top-level folder
        // that has maps becomes an expandable group at level 0.
        if (!fileTree.hasMapsInSubFolders()) return defaultExpandableGroup()

        return Section().apply {
            fileTree.folders.forEach { folder ->
                if (folder.hasMapsInSubFolders()) {
                    val topLevelFolder = ExpandableGroup(FolderItem(folder.name, folder.id, 0))
                    traverseAndCreateMap(topLevelFolder, folder.folders, folder.onlyMaps, 0)
                    this.add(topLevelFolder)
                }
            }
        }
    }

    private fun getModelFolderTree(fileTree: Folder): Section {
        if (!fileTree.hasModelsInFolders()) return defaultExpandableGroup()
        // Guards the iteration below against a null or empty child list.
        if (fileTree.folders == null || fileTree.folders.isEmpty()) return defaultExpandableGroup()

        return Section().apply {
            fileTree.folders.forEach { folder ->
                if (folder.hasModelsInFolders()) {
                    val topLevelFolder = ExpandableGroup(FolderItem(folder.name, folder.id, 0))
                    traverseAndCreateModel(topLevelFolder, folder, folder.onlyModels, 0)
                    this.add(topLevelFolder)
                }
            }
        }
    }

    private fun getPdfFolderTree(fileTree: Folder): Section {
        if (!fileTree.hasPdfsInFolders()) return defaultExpandableGroup()
        if (fileTree.folders == null || fileTree.folders.isEmpty()) return defaultExpandableGroup()

        return Section().apply {
            fileTree.folders.forEach { folder ->
                if (folder.hasPdfsInFolders()) {
                    val topLevelFolder = ExpandableGroup(FolderItem(folder.name, folder.id, 0))
                    traverseAndCreatePdf(topLevelFolder, folder, folder.onlyPdfs, 0)
                    this.add(topLevelFolder)
                }
            }
        }
    }

    /**
     * Builds the PDF items of one folder, then recurses into child folders that contain PDFs, one
     * level deeper. A header FolderItem for the folder itself is added only when it has more than
     * one PDF. For example, one PDF adds just its item, while three PDFs add a header plus three
     * items, all at the same level.
     */
    private fun traverseAndCreatePdf(
        folderGroup: ExpandableGroup,
        parentFolder: Folder,
        pdfs: List<Model>?,
        level: Int
    ): ExpandableGroup {
        if (pdfs != null && pdfs.isNotEmpty()) {
            if (pdfs.size > 1) {
                folderGroup.add(FolderItem(parentFolder.name, parentFolder.id, level))
            }

            pdfs.forEach {
                val pdfItem = ModelItem(it.name, it.folderId, it.id, level, this)
                folderGroup.add(pdfItem)
            }
        }

        if (parentFolder.folders != null && parentFolder.folders.isNotEmpty()) {
            parentFolder.folders.forEach { folder ->
                if (folder.hasPdfsInFolders()) {
                    val topLevelFolder = ExpandableGroup(FolderItem(folder.name, folder.id, level + 1))
                    val completedFolderGroup = traverseAndCreatePdf(topLevelFolder, folder, folder.onlyPdfs, level + 1)
                    folderGroup.add(completedFolderGroup)
                }
            }
        }

        return folderGroup
    }

    /**
     * Skips models whose name contains "!BG". Each added item has its saved checked or selected
     * state restored right away, so building the tree can already draw or select models on the
     * map.
     */
    private fun traverseAndCreateModel(
        folderGroup: ExpandableGroup,
        parentFolder: Folder,
        models: List<Model>?,
        level: Int
    ): ExpandableGroup {
        if (models != null && models.isNotEmpty()) {
            models.forEach { model ->
                if (!model.name.contains("!BG")) {
                    val modelItem = CheckableModelItem(model, level, this)
                    folderGroup.add(modelItem)
                    restorePrevousModelState(modelItem)
                }
            }
        }

        if (parentFolder.folders != null && parentFolder.folders.isNotEmpty()) {
            parentFolder.folders.forEach { folder ->
                if (folder.hasModelsInFolders()) {
                    val topLevelFolder = ExpandableGroup(FolderItem(folder.name, folder.id, level + 1))
                    val completedFolderGroup = traverseAndCreateModel(topLevelFolder, folder, folder.onlyModels, level + 1)
                    folderGroup.add(completedFolderGroup)
                }
            }
        }

        return folderGroup
    }

    /**
     * Takes the child folder list and maps directly rather than a parent Folder. Each map item has
     * its saved state restored as soon as it is added.
     */
    private fun traverseAndCreateMap(
        folderGroup: ExpandableGroup,
        folders: List<Folder>?,
        maps: List<Model>?,
        level: Int
    ): ExpandableGroup {
        if (maps != null && maps.isNotEmpty()) {
            maps.forEach { map ->
                val mapItem = CheckableModelItem(map, level, this)
                folderGroup.add(mapItem)
                restorePreviousMapState(mapItem)
            }
        }

        if (folders != null && folders.isNotEmpty()) {
            folders.forEach { folder ->
                if (folder.hasMapsInSubFolders()) {
                    val topLevelFolder = ExpandableGroup(FolderItem(folder.name, folder.id, level + 1))
                    val completedFolderGroup = traverseAndCreateMap(topLevelFolder, folder.folders, folder.onlyMaps, level + 1)
                    folderGroup.add(completedFolderGroup)
                }
            }
        }

        return folderGroup
    }

    private fun closeFilesTab() {
        view?.closeFilesTab()
    }

    /**
     * Selects the item's as-built object from the repository and then closes the files tab.
     */
    private fun selectAsBuilt(showAllItem: ShowAllItem) {
        mapHandler.asBuiltObjectRepo.get(showAllItem).select()
        closeFilesTab()
    }

    private fun selectModel(modelItem: CheckableModelItem) {
        mapHandler.modelObjectRepo.get(modelItem).select()
        // view!! throws if no view is attached.
        view!!.showToast(R.string.model_selected, Toast.LENGTH_SHORT)
    }

    /**
     * Converts the PDF item into a Report and passes it to the report presenter for download; this
     * is skipped when there is no view or no report presenter.
     */
    private fun showReportDialog(model: ModelItem) {
        val report = Report.convertModelPdfToReport(model)
        view?.reportPresenter?.downloadReport(report)
    }
}
