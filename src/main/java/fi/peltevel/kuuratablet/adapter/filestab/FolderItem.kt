/*
 * Folder row in Groupie's expandable tree. Groupie passes the owning ExpandableGroup through
 * setExpandableGroup, and bind uses that group both to choose the open or closed folder icon and
 * to toggle expansion on tap. The row is indented by its level in the same way as the other items.
 */
package fi.peltevel.kuuratablet.adapter.filestab

import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.databinding.BindableItem
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.RecyclerviewFolderBinding
import fi.peltevel.kuuratablet.util.Utils

class FolderItem(
    val folderName: String,
    val id: Int,
    val level: Int
) : BindableItem<RecyclerviewFolderBinding>(), ExpandableItem {

    private var expendableGroup: ExpandableGroup? = null

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        this.expendableGroup = onToggleListener
    }

    override fun bind(viewBinding: RecyclerviewFolderBinding, position: Int) {
        viewBinding.folderName.text = folderName

        // Until a group has been assigned, the icon stays as the layout defines it.
        expendableGroup?.let { group ->
            viewBinding.folderIcon.setImageResource(getImage(group.isExpanded))
        }

        // Width is level times the converted 16f value, truncated by toInt; a level of 0 gives no
        // indent.
        viewBinding.vSpace.layoutParams.width =
            (level * Utils.General.pixelToDp(16f, viewBinding.root.context)).toInt()

        viewBinding.root.setOnClickListener {
            expendableGroup?.onToggleExpanded()
            // isExpanded is read again after toggling, so the icon shows the new state at once.
            expendableGroup?.let { group ->
                viewBinding.folderIcon.setImageResource(getImage(group.isExpanded))
            }
        }
    }

    private fun getImage(expanded: Boolean): Int {
        return if (expanded) R.drawable.ic_folder_open else R.drawable.ic_folder_closed
    }

    override fun getLayout(): Int = R.layout.recyclerview_folder
}
