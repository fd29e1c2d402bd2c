/*
 * Shows a mixed list of Item rows: section headers are bold at 14sp and cannot be clicked, while
 * entries are normal at 16sp. Declaring two view types keeps recycled rows of the two kinds apart,
 * and the enabled checks below make the ListView skip headers.
 */
package fi.peltevel.kuuratablet.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

private const val VIEW_TYPE_ENTRY = 0
private const val VIEW_TYPE_SECTION = 1

/**
 * List adapter for a sectioned list: section headers are bold, smaller and not clickable, entries
 * show their title. Both row kinds use the platform's one-line list item.
 */
class EntryAdapter(context: Context, private val items: List<Item>) :
    ArrayAdapter<Item>(context, android.R.layout.simple_list_item_1, items) {

    private val inflater = LayoutInflater.from(context)

    /**
     * Two kinds, VIEW_TYPE_ENTRY and VIEW_TYPE_SECTION, so a recycled header row is only handed
     * back for another header.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int =
        if (items[position].isSection) VIEW_TYPE_SECTION else VIEW_TYPE_ENTRY

    /**
     * Returning false makes the ListView ask isEnabled for each row.
     */
    override fun areAllItemsEnabled(): Boolean = false

    override fun isEnabled(position: Int): Boolean = !items[position].isSection

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The cast holds because the root of simple_list_item_1 is a TextView.
        val view = (convertView
            ?: inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        // An Item that is neither a SectionItem nor an EntryItem shows its toString() and keeps
        // its recycled style.
        when (val item = items[position]) {
            is SectionItem -> {
                view.text = item.title
                view.setTypeface(null, Typeface.BOLD)
                view.textSize = 14f
            }
            is EntryItem -> {
                view.text = item.title
                view.setTypeface(null, Typeface.NORMAL)
                view.textSize = 16f
            }
            else -> view.text = item.toString()
        }
        return view
    }
}
