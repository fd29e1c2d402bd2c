/*
 * Puts a caller-supplied groupie Section, such as a file tree, in a RecyclerView inside a titled
 * dialog with no buttons. fileTreeSection must be assigned before the dialog is created.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import fi.peltevel.kuuratablet.R

class FolderSelectDialog : ObjectReferenceDialog() {

    lateinit var fileTreeSection: Section

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The layout's root view must itself be a RecyclerView, or this cast throws
        // ClassCastException.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_folder_select, null, false) as RecyclerView
        val layoutManager = LinearLayoutManager(activity)

        view.setHasFixedSize(true)
        view.layoutManager = layoutManager

        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.add(fileTreeSection)

        view.adapter = adapter

        return AlertDialog.Builder(context)
                .setTitle(R.string.select_a_folder)
                .setView(view)
                .create()
    }
}
