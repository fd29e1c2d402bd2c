/*
 * Shares the JPEG extension and picture subdirectory name used for capture files, and copies a
 * bitmap's raw pixels into a byte array.
 */
@file:JvmName("ImageHandlerKt")

package fi.peltevel.kuuratablet.presenter.comment

import android.graphics.Bitmap

import java.nio.ByteBuffer

internal const val EXTENSION = ".jpg"

internal const val DORRADOR_DIR = "Kuurakuvat"

fun Bitmap.toByteArray(): ByteArray {
    val buffer = ByteBuffer.allocate(byteCount)
    val bytes = ByteArray(byteCount)
    this.copyPixelsToBuffer(buffer)
    // Rewinding is needed because copyPixelsToBuffer leaves the position at the end, so get would
    // otherwise find nothing left to read.
    buffer.rewind()
    buffer.get(bytes)
    return bytes
}
