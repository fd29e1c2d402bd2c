/*
 * Callbacks from the image pager about the page being shown and page info.
 */
package fi.peltevel.kuuratablet.adapter

import fi.peltevel.kuuratablet.model.comment.ImageObject

interface OnPageUpdateListener {

    fun onNewPageShown(image: ImageObject)

    fun updateInfo(page: Int)

}
