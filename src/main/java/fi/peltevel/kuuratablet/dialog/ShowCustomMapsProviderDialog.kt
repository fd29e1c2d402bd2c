package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.SimpleStringItemAdapter
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.map.CustomBackgroundMapsProvider
import fi.peltevel.kuuratablet.model.ListItem
import fi.peltevel.kuuratablet.presenter.CustomBackgroundMapPresenter
import fi.peltevel.kuuratablet.presenter.OnListItemClickListener

/**
 * Lets the user pick the project's background map. The chosen layer is saved in the project
 * preferences, so it is applied directly the next time the project opens, and drawn at once;
 * choosing the Google layer also removes a custom overlay.
 * With no layers (the list could not be loaded) the dialog only tells so.
 */
class ShowCustomMapsProviderDialog : ObjectReferenceDialog(), OnListItemClickListener {
    /**
     * Must be set before a layer is clicked, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: CustomBackgroundMapPresenter
    /**
     * Set by the caller before showing. Left empty, the dialog shows only the error message.
     */
    var layers: List<CustomBackgroundMapsProvider.BaseLayer> = emptyList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog built by the base class is not returned; only the base's side effects are
        // kept.
        super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.layer_selection)
            .setNegativeButton(R.string.cancel) { _, _ -> }

        if (layers.isEmpty()) {
            builder.setMessage(R.string.error_map_tiles)
        } else {
            val rvLayers = RecyclerView(requireContext()).apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                adapter = SimpleStringItemAdapter(this@ShowCustomMapsProviderDialog, layers)
            }
            builder.setView(rvLayers)
        }
        return builder.create()
    }

    override fun onItemClicked(item: ListItem) {
        // The dialog is dismissed before the map work, so it closes even if saving or drawing
        // throws.
        dismiss()
        // The adapter only holds entries of layers, so the cast holds.
        val layer = item as CustomBackgroundMapsProvider.BaseLayer
        // The Google layer is drawn by the map itself, so a custom overlay on top is removed.
        if (layer.isGmapLayer) presenter.removeTileOverlay()
        // Saved before drawing, so the choice is kept even if creating the tile provider fails.
        DataSource.saveSelectedBaseLayer(layer)
        presenter.createTileProviderFor(layer)
    }
}
