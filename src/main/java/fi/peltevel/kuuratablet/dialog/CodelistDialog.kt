/*
 * Shows a searchable list of code list items in an alert dialog and returns the picked item to a
 * caller-supplied listener. The caller must assign codelist and listener before the dialog is
 * created, because onCreateDialog and onItemClicked read them. The adapter gets this dialog as its
 * click listener, so a tap flows from the adapter to onItemClicked and on to listener. These two
 * fields are not written to the saved state, so an instance rebuilt after a state save closes
 * itself at once rather than run without them.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.CodelistAdapter
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.ListItem
import fi.peltevel.kuuratablet.presenter.OnListItemClickListener

/**
 * Used as the Bundle key for the flag that onSaveInstanceState sets and onCreate checks.
 */
private val TAG = CodelistDialog::class.java.simpleName

class CodelistDialog : StableDialogFragment(), OnListItemClickListener {
    lateinit var codelist: List<CodeListItem>
    lateinit var listener: OnAddCodelistItemListener

    interface OnAddCodelistItemListener {
        fun addCodelistItem(item: CodeListItem)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is only present when the dialog is being recreated, so a fresh dialog never
        // hits this branch.
        if (savedInstanceState != null && savedInstanceState.getBoolean(TAG, false)) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.codelist_dialog, null, false)

        val layoutManager = LinearLayoutManager(activity)
        val rvCodelist: RecyclerView = view.findViewById<RecyclerView>(R.id.rvCodelist).apply {
            this.layoutManager = layoutManager
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }

        val searchView: SearchView = view.findViewById(R.id.svSearch)


        rvCodelist.adapter = CodelistAdapter(this, codelist, searchView)

        // Tells the RecyclerView that adapter changes, such as filtering, do not change its own
        // size, so it can skip re-measuring itself.
        rvCodelist.setHasFixedSize(true)

        // The empty Cancel handler is enough, because AlertDialog closes itself after any button
        // click.
        return AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .create()
    }

    override fun onItemClicked(item: ListItem) {
        dismiss()
        // Throws ClassCastException if the adapter ever passes a ListItem that is not a
        // CodeListItem.
        listener.addCodelistItem(item as CodeListItem)
    }

    override fun onResume() {
        super.onResume()
        // Hides the soft keyboard only when the activity has a focused view, since its window
        // token is needed; HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly.
        if (activity?.currentFocus != null) {
            (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(TAG, true)
        super.onSaveInstanceState(outState)
    }
}
