/*
 * Renders one Model as a checkbox row in the files tree, indented by its level, and forwards taps
 * to FilesTabPresenter. A tap always reports the item, while a long press reports a selection only
 * when model.isModel is true. SelectableItem.bind runs first to paint the selection background,
 * and assigning checked triggers a rebind so the checkbox follows the field.
 */
package fi.peltevel.kuuratablet.adapter.filestab

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.RecyclerviewCheckableModelBinding
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter
import fi.peltevel.kuuratablet.util.Utils

class CheckableModelItem(
    val model: Model,
    val level: Int,
    val presenter: FilesTabPresenter
) : SelectableItem<RecyclerviewCheckableModelBinding>() {
    /**
     * Toggled from outside; notifyChanged makes Groupie rebind this row so isChecked picks up the
     * new value.
     */
    var checked = false
        set(value) {
            field = value
            notifyChanged()
        }

    override fun bind(viewBinding: RecyclerviewCheckableModelBinding, position: Int) {
        super.bind(viewBinding, position)

        viewBinding.modelNameCheckbox.apply {
            isChecked = checked
            text = model.name
        }

        // Indent the row according to its depth in the tree
        viewBinding.vSpace.layoutParams.width =
            (level * Utils.General.pixelToDp(
                16f,
                viewBinding.root.context
            )).toInt()

        viewBinding.root.setOnClickListener {
            presenter.onCheckableModelItemClicked(this)
        }

        // Returns true in both cases, so the long press is consumed even when no selection is
        // reported.
        viewBinding.root.setOnLongClickListener {
            if (model.isModel) presenter.onCheckableModelItemSelected(this)
            true
        }

        viewBinding.executePendingBindings()
    }

    override fun getLayout(): Int = R.layout.recyclerview_checkable_model
}
