/*
 * Keeps the ordered list of image pages and tracks which one is current. New pages inherit the
 * current page's alignment data. All pages can be turned into comments that share one folder,
 * description and active project.
 */
package fi.peltevel.kuuratablet.model.comment

import fi.peltevel.kuuratablet.data.Settings

class ImagePageHolder {
	private val mutablePageList: MutableList<ImagePage> = ArrayList()
	val pageList: List<ImagePage>
		get() = mutablePageList
	lateinit var currentPage: ImagePage

	fun addNewPage(page: ImagePage) {
		mutablePageList.add(page)
		currentPage = page
	}

	fun createCommentsForPages(folderId: Int, folderUuid: String, description: String): List<Comment> {
		val comments: MutableList<Comment> = ArrayList()
		for (page in mutablePageList) {
			val comment = page.toComment()
			comment.folderId = folderId
			comment.folderUuid = folderUuid
			comment.description = description
			comment.activeProjectId = Settings.settings.currentProjectId
			comments += comment
		}
		return comments
	}

	fun createNewPageForImage(imgObj: ImageObject) {
		// Requires currentPage to be set; the copy starts with the same alignment, station and
		// location but is its own mutable object.
		val page = ImagePage(currentPage.locationAlignmentObject.duplicate())
		page.setImage(imgObj)
		addNewPage(page)
	}

	fun doesNotContainImage(): Boolean {
		return !currentPage.containsImage()
	}

	fun removeExcessPages() {
		// Keeps only the first page; throws if the list is empty.
		val pageOne = mutablePageList[0]
		mutablePageList.clear()
		mutablePageList.add(pageOne)
	}

	fun setCurrentPosition(position: Int) {
		currentPage = mutablePageList[position]
	}
}
