/*
 * Plain, non-selectable tree row for a named model inside a folder. It indents itself by level and
 * hands itself to FilesTabPresenter.onPdfClicked on tap, so the presenter can read modelName,
 * folderId and id.
 */
package fi.peltevel.kuuratablet.adapter.filestab

import com.xwray.groupie.databinding.BindableItem
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.RecyclerviewModelBinding
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter
import fi.peltevel.kuuratablet.util.Utils

class ModelItem(
    val modelName: String,
    val folderId: Int,
    val id: Int,
    val level: Int,
    val presenter: FilesTabPresenter
) : BindableItem<RecyclerviewModelBinding>() {

    override fun bind(viewBinding: RecyclerviewModelBinding, position: Int) {
        val context = viewBinding.root.context

        viewBinding.modelName.text = modelName

        // Fractions are dropped by toInt: if pixelToDp returned 10.5, level 3 would give 31.5 and
        // a width of 31.
        viewBinding.vSpace.layoutParams.width = (level * Utils.General.pixelToDp(16f, context)).toInt()

        viewBinding.root.setOnClickListener {
            presenter.onPdfClicked(this)
        }

        viewBinding.executePendingBindings()
    }

    override fun getLayout(): Int = R.layout.recyclerview_model

}
