/*
 * Renders the first page of a PDF file into a bitmap of a given width on the IO dispatcher. The
 * height is scaled to keep the page's aspect ratio, and the page background is painted white.
 * Renderer and page are closed through use.
 */
package fi.peltevel.kuuratablet.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun renderSinglePage(filePath: String, width: Int): Bitmap = withContext(Dispatchers.IO) {
  val descriptor = ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
  PdfRenderer(descriptor).use { pdfRenderer ->
    pdfRenderer.openPage(0).renderAndClose(width)
  }
}

/**
 * Closes the page after rendering; PdfRenderer allows only one open page at a time.
 */
fun PdfRenderer.Page.renderAndClose(width: Int): Bitmap =
    use {
      val bitmap = createBitmap(width)
      render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
      bitmap
    }

private fun PdfRenderer.Page.createBitmap(bitmapWidth: Int) = run {
  // A 612 by 792 page rendered at width 1224 gives height 1584, truncated toward zero.
  val bitmapHeight = (bitmapWidth.toFloat() / this.width.toFloat() * this.height.toFloat()).toInt()
  val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
  // Paint the page white, otherwise the background stays transparent
  Canvas(bitmap).apply {
    drawColor(Color.WHITE)
    drawBitmap(bitmap, 0f, 0f, null)
  }
  bitmap
}
