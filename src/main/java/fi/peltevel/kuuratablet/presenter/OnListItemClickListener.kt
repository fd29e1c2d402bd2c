/*
 * Callback interface receiving the ListItem that the user tapped.
 */
package fi.peltevel.kuuratablet.presenter

import fi.peltevel.kuuratablet.model.ListItem

interface OnListItemClickListener {
    fun onItemClicked(item: ListItem)
}
