/*
 * Lists the pages of an open PdfRenderer, one item per page. Each bind opens the page, turns it
 * into a bitmap through renderAndClose with the given width, and puts that bitmap into the item's
 * ImageView. Rendering happens on the binding thread, once each time a page is bound.
 */
package fi.peltevel.kuuratablet.adapter

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.util.renderAndClose

/**
 * A [RecyclerView.Adapter] that renders a [PdfRenderer].
 */
class PdfAdapter(private val renderer: PdfRenderer, private val pageWidth: Int) : RecyclerView.Adapter<PdfAdapter.ViewHolder>() {
    /**
     * Depends on the renderer staying open for as long as the adapter is in use.
     */
    override fun getItemCount(): Int = renderer.pageCount

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // PdfRenderer allows only one open page at a time, so a page must be closed before the
        // next bind opens another.
        renderer.openPage(position).apply {
            holder.bind(renderAndClose(pageWidth))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.pdf_page_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Needs the root of pdf_page_item to be an ImageView, or the cast throws
         * ClassCastException.
         */
        fun bind(bitmap: Bitmap) {
            (itemView as ImageView).setImageBitmap(bitmap)
        }
    }
}
