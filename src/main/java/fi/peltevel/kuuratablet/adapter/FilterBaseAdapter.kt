/*
 * Keeps the full item list and a filtered copy. The count and the items shown come only from the
 * filtered copy. A query listener is set on the search view each time a view holder is created.
 * Each text change trims the query, rebuilds the filtered copy and redraws the whole list.
 */
package fi.peltevel.kuuratablet.adapter

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.SearchView
import fi.peltevel.kuuratablet.model.ListItem
import fi.peltevel.kuuratablet.presenter.OnListItemClickListener

/**
 * Abstract base class for adapters that are used to present
 * lists of values, such as code lists. Has search view
 * filtering functionality.
 */
abstract class FilterBaseAdapter(private val listener: OnListItemClickListener,
                                 private val list: List<ListItem>,
                                 private val svSearch: SearchView) : BaseAdapter() {

    /**
     * Starts as a copy of the full list (see init), so everything is shown before any search.
     */
    private var filteredList = ArrayList<ListItem>()

    init {
        filteredList.addAll(list)
    }

    fun filterResults(filter: String) {
        filteredList.clear()

        // An empty filter restores the full list instead of matching everything through the filter
        // below.
        if (TextUtils.isEmpty(filter)) {
            filteredList.addAll(list)
            return
        }

        // Case-insensitive substring match on each item's text. For example, "ab" matches "Cab"
        // and "ABC".
        val filtered = list
            .filter { it.getText().contains(filter, ignoreCase = true) }

        filteredList.addAll(filtered)
    }

    override fun getItemCount(): Int = filteredList.size

    /**
     * Returns the unfiltered list, whatever search is active.
     */
    fun getList(): List<ListItem> {
        return list
    }

    override fun getItemForPosition(position: Int): Any {
        return filteredList[position]
    }

    override fun getListener(): OnListItemClickListener {
        return listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicAbstractViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)

        // Set again for every holder created, and each call replaces the previous listener on the
        // same search view.
        svSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String?): Boolean {
                query?.let {
                    // Trimmed, so " ab " filters the same as "ab". A null query leaves the list
                    // unchanged.
                    filterResults(query.trim())
                    notifyDataSetChanged()
                }
                return true
            }

            // Returning true marks submit as handled, so pressing search does nothing beyond the
            // live filtering.
            override fun onQueryTextSubmit(query: String?): Boolean = true
        })

        return holder
    }

}
