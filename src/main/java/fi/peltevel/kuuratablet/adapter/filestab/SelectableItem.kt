/*
 * Base for rows that can be highlighted in the list. Setting selected calls notifyChanged so
 * Groupie rebinds the row, and bind paints the root green when selected or transparent otherwise.
 * Subclasses must call super.bind, which CallSuper enforces.
 */
package fi.peltevel.kuuratablet.adapter.filestab

import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import com.xwray.groupie.databinding.BindableItem
import fi.peltevel.kuuratablet.R

abstract class SelectableItem<T : ViewDataBinding> : BindableItem<T>() {
    var selected = false
        set(value) {
            field = value
            notifyChanged()
        }

    private var selectionChanged = false

    @CallSuper
    override fun bind(viewBinding: T, position: Int) {
        val context = viewBinding?.root?.context
        viewBinding?.root?.setBackgroundColor(
            ContextCompat.getColor(
                context!!,
                if (selected) R.color.selected_green else android.R.color.transparent
            )
        )
        viewBinding?.executePendingBindings()
    }
}
