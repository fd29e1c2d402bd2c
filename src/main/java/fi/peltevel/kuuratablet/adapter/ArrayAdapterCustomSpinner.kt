package fi.peltevel.kuuratablet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import fi.peltevel.kuuratablet.json.model.Folder

/**
 * Spinner adapter for folders that shows each folder's name in [textViewResourceId].
 * Drop-down rows use [resource]; the closed spinner uses [spinnerResId], which defaults to the
 * same layout. When a layout has no view with [textViewResourceId], its root must be the
 * TextView. A null folder shows as an empty row.
 */
class ArrayAdapterCustomSpinner @JvmOverloads constructor(
    context: Context,
    private val resource: Int,
    private val textViewResourceId: Int,
    objects: List<Folder?>,
    private val spinnerResId: Int = resource
) : ArrayAdapter<Folder?>(context, resource, textViewResourceId, objects) {

    private val inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        createView(position, convertView, parent, spinnerResId)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        createView(position, convertView, parent, resource)

    private fun createView(position: Int, convertView: View?, parent: ViewGroup, layout: Int): View {
        // A recycled row is reused as it is, so its text is always overwritten below.
        val view = convertView ?: inflater.inflate(layout, parent, false)
        // A layout without the id falls back to its root view; the cast throws if that root is not
        // a TextView.
        val textView: TextView = view.findViewById(textViewResourceId) ?: view as TextView
        // A null folder, or one without a name, shows as an empty row.
        textView.text = getItem(position)?.name ?: ""
        return view
    }
}
