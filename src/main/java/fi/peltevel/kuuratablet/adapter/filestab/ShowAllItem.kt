/*
 * Select-all style row for a folder that shows a string resource message and, for the as-built
 * variant, a point count. Taps go to any ShowAllItemWatcher, so the item does not depend on a
 * particular presenter, and the selection highlight comes from SelectableItem.
 */
package fi.peltevel.kuuratablet.adapter.filestab

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.RecyclerviewSelectAllBinding
import fi.peltevel.kuuratablet.util.Utils

class ShowAllItem(
    val folderName: String,
    val folderId: Int,
    val folderUuid: String,
    private val numberOfAsBuildPoints: Int,
    val message: Int,
    val level: Int,
    val presenter: ShowAllItemWatcher
) : SelectableItem<RecyclerviewSelectAllBinding>() {
    /**
     * As-built mode is decided only by which string resource was passed as message.
     */
    private val isAsBuilt: Boolean
        get() = message == R.string.as_built_select_all

    override fun bind(viewBinding: RecyclerviewSelectAllBinding, position: Int) {
        super.bind(viewBinding, position)

        viewBinding.vSpace.layoutParams.width =
            (level * Utils.General.pixelToDp(16f, viewBinding.root.context)).toInt()

        // setText replaces the old text on every bind, so the count appended below cannot pile up
        // across rebinds.
        viewBinding.modelsListSelectAllText.setText(message)

        // A negative count hides the suffix: 5 shows the message followed by " (5)", while -1
        // shows the message alone; 0 is still shown.
        if (isAsBuilt && numberOfAsBuildPoints >= 0)
            viewBinding.modelsListSelectAllText.append(" ($numberOfAsBuildPoints)")

        viewBinding.root.setOnClickListener {
            presenter.onShowAllItemClicked(this)
        }

        viewBinding.executePendingBindings()
    }

    override fun getLayout(): Int = R.layout.recyclerview_select_all

    interface ShowAllItemWatcher {
        fun onShowAllItemClicked(item: ShowAllItem)
    }
}
