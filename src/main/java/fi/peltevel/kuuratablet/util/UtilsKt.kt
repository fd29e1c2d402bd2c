/*
 * Holds data-binding adapters that set text, dates, visibility and error markers, plus a
 * null-guard helper and a LatLng-to-Location conversion. JvmName fixes the Java class name to
 * UtilsKt.
 */
@file:JvmName("UtilsKt")

package fi.peltevel.kuuratablet.util

import android.annotation.SuppressLint
import android.location.Location
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.google.android.gms.maps.model.LatLng

import fi.peltevel.kuuratablet.R

import java.text.SimpleDateFormat
import java.util.Date

@BindingAdapter("html")
fun bindHtml(textView: TextView, html: String) {
  // A blank string leaves the existing text unchanged.
  if (html.isNotBlank()) {
    textView.text = Utils.General.getTextFromHtml(html)
  }
}

@BindingAdapter("date")
fun bindDate(textView: TextView, timestamp: String?) =
  if (TextUtils.isEmpty(timestamp)) {
    textView.text = ""
  } else {
    try {
      @SuppressLint("SimpleDateFormat")
      val sdf = SimpleDateFormat("MM/dd/yyyy")
      // The timestamp is read as epoch milliseconds and formatted in the device's default time
      // zone.
      val d = Date(timestamp!!.toLong())
      textView.text = textView.context.getString(R.string.show_image_date) + " " + sdf.format(d)
    } catch (exp: NumberFormatException) {
      textView.text = textView.context.getString(R.string.malformed_date)
    }
  }

@BindingAdapter("emptyVisibility")
fun bindEmptyVisibility(view: ViewGroup, text: String?) =
  if (!text.isNullOrEmpty()) {
    view.visibility = View.VISIBLE
  } else {
    // GONE also removes the view from layout, unlike INVISIBLE.
    view.visibility = View.GONE
  }

@BindingAdapter("error")
fun bindError(editText: EditText, error: String) {
  // A blank string leaves any existing error in place.
  if (error.isNotBlank()) {
    editText.setError(error)
  }
}

/**
 * Invokes [callback] with [input] when it is not null, otherwise returns null.
 */
fun <T, R> whenNotNull(input: T?, callback: (T) -> R): R? {
  return if (input == null) null else callback(input)
}

internal fun LatLng.toLocation(): Location {
  // Only latitude and longitude are copied; every other field keeps its default, under the
  // provider name "manual".
  val newLocation = Location("manual")
  newLocation.latitude = this.latitude
  newLocation.longitude = this.longitude
  return newLocation
}
