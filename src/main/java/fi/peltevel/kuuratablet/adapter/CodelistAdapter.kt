/*
 * Filterable code list that shows every item with the codelist_list_item layout and passes clicks
 * to the given listener.
 */
package fi.peltevel.kuuratablet.adapter

import android.widget.SearchView
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.model.ListItem
import fi.peltevel.kuuratablet.presenter.OnListItemClickListener

/**
 * Adapter for showing a list of codes to choose from
 */
class CodelistAdapter(private val listener: OnListItemClickListener, itemList: List<ListItem>, svSearch: SearchView)
    : FilterBaseAdapter(listener, itemList, svSearch) {

    override fun getListener(): OnListItemClickListener {
        return listener
    }

    /**
     * Every position returns the same layout, so the list has a single view type.
     */
    override fun getLayoutIdForPosition(position: Int): Int {
        return R.layout.codelist_list_item
    }

}
