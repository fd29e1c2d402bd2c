/*
 * Shows a fixed list of items, each with the simple_string_item layout, and binds the item and the
 * click listener through BaseAdapter. It has no filtering.
 */
package fi.peltevel.kuuratablet.adapter

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.model.ListItem
import fi.peltevel.kuuratablet.presenter.OnListItemClickListener

/**
 * Adapter for a simple string list item that contains only one field (text)
 */
class SimpleStringItemAdapter(private val listener: OnListItemClickListener,
                              val list: List<ListItem>) : BaseAdapter() {

    /**
     * Reads the list passed in directly, so any later change to it must be followed by an adapter
     * notify call.
     */
    override fun getItemCount(): Int = list.size

    override fun getItemForPosition(position: Int): Any = list[position]

    override fun getListener(): OnListItemClickListener {
        return listener
    }

    override fun getLayoutIdForPosition(position: Int): Int {
        return R.layout.simple_string_item
    }

}
