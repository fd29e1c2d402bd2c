/*
 * Provides stateless helpers grouped by purpose in nested classes, each reached through its
 * companion object as `Utils.Group.method()`. The groups cover date and JSON conversion, number
 * formatting, OkHttp multipart parts, geometry along a polyline, saving a download, credential
 * checks, and spinner and toast setup. In the geometry helpers, `distanceToLine` scans the
 * segments, takes the nearest one and refines the foot point with a halving search.
 * `getStationForLocation` then turns that result into a `MobileStation`. A `Location` is stored as
 * JSON through `LocationConvertedObject` and read back by the matching `stringToLocation`. No
 * state is kept between calls; every call builds its own `Gson`, formatter or media type.
 */
package fi.peltevel.kuuratablet.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.Spinner
import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.ArrayAdapterCustomSpinner
import fi.peltevel.kuuratablet.converter.LocationConvertedObject
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.json.model.MobileStation
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import me.drakeet.support.toast.ToastCompat
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import timber.log.Timber

/**
 * Holds no fields or instance methods, so it is never instantiated to do work; it only namespaces
 * the nested helper groups.
 */
class Utils {

    //**********************************************************************************************
    class General {
        /**
         * Members here are called as `Utils.General.name(...)` with no instance, because Kotlin
         * companion members act as static-like members of the enclosing class.
         */
        companion object {
            /**
             * Converts Iso date and time to format.
             *
             * @param format date time format that you want to get.
             * @param date Date in format "yyyy-MM-dd'T'HH:mm:ssZZZZZ" which you want to convert to <code>format</code>
             * @return a String representing <code>date</code> in <code>format</code>.
             * If <code>date</code> can't be parsed, <code>date</code> itself will be returned.
             */
            @SuppressLint("SimpleDateFormat")
            fun convertIsoTo(format: String, date: String): String {
                // Any failure returns the input unchanged, whether it is an invalid `format`
                // pattern or text that does not match the ISO pattern. Callers cannot tell a
                // conversion from a pass-through.
                try {
                    // No locale or time zone is given, so the output uses the device's default
                    // locale for names and its default zone for the clock time.
                    val desiredFormat = SimpleDateFormat(format)

                    val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
                    // `!!` only asserts the platform type; a non-matching string makes `parse`
                    // throw, which the catch below turns into the original text.
                    val parsedDate = isoFormat.parse(date)!!

                    return desiredFormat.format(parsedDate)
                } catch (exception: Exception) {
                    return date
                }
            }

            /**
             * Writes an [inputStream] to a file identified by [outputFile].
             */
            fun copyStreamToFile(inputStream: InputStream, outputFile: File) {
                // Both `use` blocks close their streams, even when a read or write throws, so the
                // caller hands ownership of `inputStream` to this method.
                inputStream.use { inputStream ->
                    FileOutputStream(outputFile).use { outputStream ->
                        val byteArray = ByteArray(4 * 1024)
                        // `read` returns -1 only at end of stream and may return fewer than 4096
                        // bytes. Writing exactly `byteCount` bytes keeps a short last chunk from
                        // adding stale buffer bytes.
                        while (true) {
                            val byteCount = inputStream.read(byteArray)
                            if (byteCount < 0) break
                            outputStream.write(byteArray, 0, byteCount)
                        }

                        outputStream.flush()
                    }
                }
            }



            /**
             * Deserializes a json to [classPar].
             */
            fun <T> deserializeFromJson(jsonString: String, classPar: Class<T>): T {
                // Uses the class-token overload, which suits non-generic targets; generic types
                // such as lists need the `Type` overload further down.
                val gson = Gson()
                return gson.fromJson(jsonString, classPar)
            }

            /**
             * Converts dp to pixel.
             */
            fun dpToPixel(dp: Float, context: Context): Float {
                // Scales by `densityDpi / 160`, so on a 480 dpi screen 10dp gives 30.0px. The
                // result is not rounded, unlike `getPaddingInPexels`.
                val densityDpi = context.resources.displayMetrics.densityDpi.toFloat()
                return (dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT))

            }

            /**
             * Gets the current date and time in format yyyy-MM-dd'T'HH:mm:ssZZZZZ
             */
            @SuppressLint("SimpleDateFormat")
            fun getCurrentDateTime(): String {
                val calendar = Calendar.getInstance()
                // Uses the same pattern that `convertIsoTo` parses, so the string returned here
                // can be fed straight back into it. `Locale.ENGLISH` keeps the digits ASCII
                // whatever the device language is.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH)
                return dateFormat.format(Date(calendar.timeInMillis))
            }

            /**
             * Gets a filename of [name] without it's extension.
             */
            fun getFileNameWithoutExtension(name: String): String {
                // Cuts at the last dot, so "a.b.txt" gives "a.b". A name with no dot makes
                // `lastIndexOf` return -1, and `substring(0, -1)` then throws.
                return name.substring(0, name.lastIndexOf("."))
            }

            /**
             * Gets horizontal or vertical padding in pixels.
             */
            fun getPaddingInPexels(context: Context, dpValue: Int): Int {
                // Uses the float `density` scale rather than `densityDpi`; the result is the same
                // ratio expressed differently.
                val density = context.resources.displayMetrics.density
                // Adding 0.5 before truncating rounds a positive result to the nearest pixel. For
                // example, 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0, and the result is 5.
                return ((dpValue * density) + 0.5f).toInt()
            }

            /**
             * Gets the screen height of [context].
             */
            fun getScreenHeightInPixels(context: Activity): Int {
                // Requires an `Activity`, because the window manager comes from the activity
                // rather than a plain `Context`.
                val display = context.windowManager.defaultDisplay
                val size = Point()
                @Suppress("DEPRECATION")
                display.getSize(size)
                // Only the y component of the size reported by `Display.getSize` is returned.
                return size.y
            }

            /**
             * Converts rich text data to text.
             */
            fun getTextFromHtml(html: String): Spanned {
                val result: Spanned
                // On N and later, compact mode separates block elements with single line breaks.
                // Older versions fall back to the legacy one-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    result = Html.fromHtml(html)
                }
                return result
            }

            /**
             * Hides the soft keyboard from [activity].
             */
            fun hideKeyboard(activity: Activity) {
                // Does nothing when no view in the activity has focus, because there is then no
                // window token to hide the keyboard from.
                val view = activity.currentFocus
                if (view != null) {
                    // Focus is cleared before hiding, so the view no longer holds input focus once
                    // the keyboard goes away.
                    view.clearFocus()
                    val inputMethodManager =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }

            /**
             * Checks if the current running Android version is Q or above.
             */
            fun isAboveQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

            /**
             * Checks if package identified by [packageName] is installed.
             */
            fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
                // Flags 0 asks for basic package information only. The result of the call is
                // ignored; only whether it throws matters.
                return try {
                    packageManager.getPackageInfo(packageName, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            }

            /**
             * Converts [Location] to String
             */
            fun locationToString(location: Location): String {
                // Only latitude, longitude, altitude and accuracy survive. Time, provider, speed
                // and bearing are not stored, so `stringToLocation` cannot restore them.
                val loc = LocationConvertedObject(
                    location.latitude,
                    location.longitude,
                    location.altitude,
                    location.accuracy
                )
                // Calls the single-argument `serializeToJson` overload, which infers the type from
                // the runtime class of `loc`.
                return serializeToJson(loc)
            }

            /**
             * Parses a color stored in <code>String</code> to <code>Int</code> representative.
             * If parsing fails, <code>defaultColor</code> is returned.
             */
            @Suppress("SameParameterValue")
            fun parseColor(colorString: String?, defaultColor: Int): Int {
                // A null string is treated as unparseable and yields the default without trying
                // the regex.
                if (colorString == null) {
                    return defaultColor
                }
                // The pattern must match the whole string and allows no spaces. "255,0,0" becomes
                // opaque red 0xFFFF0000, while " 255,0,0" or "255, 0, 0" give the default.
                val pattern = Pattern.compile("([0-9]+),([0-9]+),([0-9]+)")
                var color = defaultColor
                // A digit run too long for `Int` makes `toInt` throw `NumberFormatException`. The
                // empty catch then leaves `color` at its default.
                try {
                    val matcher = pattern.matcher(colorString)
                    if (matcher.matches()) {
                        val r = matcher.group(1)!!.toInt()
                        val g = matcher.group(2)!!.toInt()
                        val b = matcher.group(3)!!.toInt()
                        color = Color.rgb(r, g, b)
                    }
                } catch (e: Exception) {
                }
                return color
            }

            /**
             * Converts pixel to dp.
             */
            fun pixelToDp(px: Float, context: Context): Float {
                // Inverse of `dpToPixel`, so on a 480 dpi screen 30px gives 10dp.
                val densityDpi = context.resources.displayMetrics.densityDpi.toFloat()
                return (px / (densityDpi / DisplayMetrics.DENSITY_DEFAULT))

            }

            /**
             * Shares <code>debugString</code> through a chooser.
             */
            fun sendDebugInformation(debugString: String, context: Context) {
                // The chooser lets the user choose which app receives the plain-text debug string;
                // the subject is fixed.
                val i = Intent(Intent.ACTION_SEND)
                i.type = "text/plain"
                i.putExtra(Intent.EXTRA_SUBJECT, "Debug information")
                i.putExtra(Intent.EXTRA_TEXT, debugString)
                context.startActivity(Intent.createChooser(i, "Share using"))
            }

            /**
             * Serializes a class to json.
             */
            fun serializeToJson(someClass: Any, type: Type): String {
                // Taking an explicit `Type` lets generic values, such as a `List<Folder>`, keep
                // their element type when written.
                val gson = Gson()
                return gson.toJson(someClass, type)
            }

            /**
             * Converts [Location] from <code>String</code> format to <code>Location</code>.
             */
            fun stringToLocation(location: String): Location {
                // Reverses `locationToString`: fields absent from the JSON model stay at their
                // `Location` defaults, and the provider is always "manual".
                val loc = deserializeFromJson(location, LocationConvertedObject::class.java)
                val manualLoc = Location("manual")
                manualLoc.latitude = loc.latitude
                manualLoc.longitude = loc.longitude
                manualLoc.altitude = loc.altitude
                manualLoc.accuracy = loc.accuracy
                return manualLoc
            }

            /**
             * Deserializes a json to [classPar].
             */
            fun <T> deserializeFromJson(jsonString: String, classPar: Type): T {
                // `T` is inferred from the call site, so the caller must assign the result to the
                // type that `classPar` describes. `convertJsonFoldersToList` does this with a
                // `TypeToken`.
                val gson = Gson()
                return gson.fromJson(jsonString, classPar)
            }

            /**
             * Serializes a class to json.
             */
            fun serializeToJson(someClass: Any?): String {
                // The type is taken from the runtime class of `someClass`, so type arguments of a
                // generic value are not consulted.
                val gson = Gson()
                return gson.toJson(someClass)
            }
        }
    }

    //**********************************************************************************************
    class Format {
        /**
         * Each formatter uses the default locale's symbols, so the decimal separator can be a
         * comma. The default HALF_EVEN rounding applies, and optional `#` digits drop trailing
         * zeros.
         */
        companion object {
            fun noDecimals(number: Double): String {
                // 2.5 gives "2" and 3.5 gives "4" under HALF_EVEN rounding.
                return DecimalFormat("#").format(number)
            }

            fun oneDecimal(number: Double): String {
                // 3.0 gives "3" and 2.25 gives "2.2", because trailing zeros are dropped and ties
                // round to even.
                return DecimalFormat("#.#").format(number)
            }

            fun threeDecimals(number: Double): String {
                return DecimalFormat("#.###").format(number)
            }

            fun twoDecimals(number: Double): String {
                return DecimalFormat("#.##").format(number)
            }

            fun sixDecimals(number: Double): String {
                return DecimalFormat("#.######").format(number)
            }
        }
    }

    //**********************************************************************************************
    class Result2<out K, out L>(val param1: K, val param2: L)

    //**********************************************************************************************
    class Result3<K, L, V>(var param1: K, var param2: L, val param3: V)

    //**********************************************************************************************
    class RequestBodyParser {
        /**
         * Builds OkHttp request bodies and multipart parts for upload calls.
         */
        companion object {
            fun parseFile(
                fieldName: String,
                fileToBeParsed: File,
                fileName: String,
                type: String
            ): MultipartBody.Part {
                // `toMediaTypeOrNull` returns null for a malformed type string, so `!!` throws
                // `NullPointerException` there. The caller must pass a valid type such as
                // "image/jpeg".
                val mediaType = type.toMediaTypeOrNull()!!
                mediaType.charset(Charset.forName("utf-8"))
                // `asRequestBody` reads the file when the body is written, not here, so the file
                // must still exist when the request is sent.
                val requestFile =
                    fileToBeParsed.asRequestBody(
                        contentType = mediaType
                    )

                // `createFormData` sets the part's Content-Disposition, using `fieldName` as the
                // form name and `fileName` as the filename. The filename need not match the file
                // on disk.
                return MultipartBody.Part.createFormData(
                    name = fieldName,
                    filename = fileName,
                    body = requestFile
                )
            }

            fun parseString(stringToBeParsed: String?): RequestBody? {
                // A null input returns null, so a caller can pass an optional field straight
                // through without checking it first.
                if (stringToBeParsed == null) {
                    return null
                }
                val mediaType = "text/plain".toMediaTypeOrNull()!!
                mediaType.charset(Charset.forName("utf-8"))

                // With a text/plain type that names no charset, OkHttp encodes the string as
                // UTF-8.
                return stringToBeParsed.toRequestBody(contentType = mediaType)
            }

            fun parseUri(
                context: Context,
                fieldName: String,
                uri: Uri,
                fileName: String,
                type: String
            ): MultipartBody.Part {
                val mediaType = type.toMediaTypeOrNull()!!
                mediaType.charset(Charset.forName("utf-8"))
                // Unlike `parseFile`, the whole content is read into memory here before the part
                // is built, so large content is held in memory in full.
                val stream = context.contentResolver.openInputStream(uri)
                // `openInputStream` can return null, which `!!` turns into a
                // `NullPointerException`.
                val bytes = stream?.readBytes()!!
                stream.close()
                val requestFile =
                    bytes.toRequestBody(contentType = mediaType)

                return MultipartBody.Part.createFormData(
                    name = fieldName,
                    filename = fileName,
                    body = requestFile
                )
            }
        }
    }


    //**********************************************************************************************
    class App {
        /**
         * Geometry helpers work on lists of `LatLng`. Distances are in meters from `SphericalUtil`
         * or `Location`, and headings are in degrees.
         */
        companion object {
            /**
             * Searches by halving: each call keeps the half of the segment whose end is nearer the
             * location, until both ends are about equally far away. Example: if the foot point
             * lies a quarter of the way along A–B, the first call recurses into A–mid. There the
             * foot point is the middle, the ends are equidistant, and that middle is returned.
             */
            private fun getNearestPointLatLng(
                startSeg: LatLng,
                endSeg: LatLng,
                locatoin: LatLng
            ): Result2<LatLng, Double> {
                val middleOfLine = interpolate(startSeg, endSeg, 0.5)
                val distanceMiddleToLoc = SphericalUtil.computeDistanceBetween(middleOfLine, locatoin)
                val distanceStartToLoc = SphericalUtil.computeDistanceBetween(startSeg, locatoin)
                val distanceEndToLoc = SphericalUtil.computeDistanceBetween(endSeg, locatoin)

                // The 0.1 m tolerance stops the recursion. Without it, floating-point noise would
                // keep the two distances from ever being exactly equal.
                if (abs(distanceStartToLoc - distanceEndToLoc) <= 0.1) {
                    return Result2(middleOfLine, distanceMiddleToLoc)
                }
                return if (distanceStartToLoc < distanceEndToLoc)
                    getNearestPointLatLng(startSeg, middleOfLine, locatoin)
                else
                    getNearestPointLatLng(middleOfLine, endSeg, locatoin)
            }

            /**
             * Calculates height delta between [location] and [line].
             *
             * Used [Polyline.setZIndex] to store height of line information.
             */
            @Suppress("USELESS_CAST")
            fun calculateHeightDelta(line: Polyline, location: Location): Double {
                // Reads the line's z-index as its height. A location at altitude 105.0 over a line
                // with zIndex 100 gives 5.0, and a negative result means the location is below the
                // line.
                val height = line.zIndex as Float?
                return (location.altitude - height!!)
            }

            /**
             * Calculates location which is [offsetMeters] meters from beginning of [linePoints].
             */
            fun calculatePointOnLine(offsetMeters: Double, linePoints: List<LatLng>): LatLng {
                // Walks the segments, subtracting each length from the remaining offset. With A–B
                // at 100 m, B–C at 50 m and an offset of 120, the first segment leaves 20, and the
                // second returns `interpolate(B, C, 0.4)`.
                var left = offsetMeters
                // An offset of 0 returns the first point without measuring anything. An empty list
                // throws here or at the final index.
                if (left == 0.0) {
                    return linePoints[0]
                }
                val maxCounter = linePoints.size - 1
                for (counter in 0 until maxCounter) {
                    val begin = linePoints[counter]
                    val end = linePoints[counter + 1]
                    val length = SphericalUtil.computeDistanceBetween(begin, end)
                    // A zero-length segment is never chosen when the remaining offset is not
                    // negative, so `left / length` does not divide by zero in that case.
                    if (left < length) {
                        return interpolate(begin, end, left / length)
                    }
                    left -= length
                }

                // An offset longer than the whole line clamps to the last point.
                return linePoints[maxCounter]
            }

            /**
             * Determines on which side of [closestSegment] [locatoin] is.
             *
             * @return +1 if to the right of the segment's direction, -1 otherwise
             */
            fun determineLineSign(closestSegment: Result3<LatLng, LatLng, Double>, locatoin: Location): Int {
                // The bearing is measured from the segment's end point, not from the nearest point
                // on the line.
                val segmentEnd = closestSegment.param2.toLocation()
                val lineBearing = SphericalUtil.computeHeading(closestSegment.param1, closestSegment.param2)
                // `bearingTo` and `computeHeading` both lie roughly in -180..180, so the
                // difference falls in -360..360. Adding 360 to a negative value brings it into
                // 0..360.
                var bearingToLoc = segmentEnd.bearingTo(locatoin).toDouble()
                bearingToLoc -= lineBearing
                if (bearingToLoc < 0) {
                    bearingToLoc += 360
                }

                // With a segment heading north (0°), a location due east gives 90, so +1. A
                // location due west gives -90, which becomes 270, so -1. Exactly 180 counts as -1.
                return if (bearingToLoc < 180) +1 else -1

            }

            /**
             * Gives distance from the [location] to the [selectedLine].
             *
             * @return first value is distance to line in meters, second is point on line in [LatLng] format and third which segment was closest to the [location].
             */
            fun distanceToLine(
                selectedLine: Polyline,
                location: LatLng
            ): Result3<Double, LatLng, Result3<LatLng, LatLng, Double>> {
                // Delegates to the list overload, so the same rule that it needs at least two
                // points applies here.
                val line = selectedLine.points
                return distanceToLine(line, location)
            }

            /**
             * Gives distance between two points.
             */
            fun distanceToPoint(location: Location, point: LatLng): Float {
                // `distanceBetween` writes the distance in meters to index 0 and bearings to
                // indexes 1 and 2. Only the distance is returned.
                val results = FloatArray(3)
                Location.distanceBetween(
                    point.latitude,
                    point.longitude,
                    location.latitude,
                    location.longitude,
                    results
                )
                return results[0]
            }

            /**
             * Gets the closest segment for [pointOnLine] on [line].
             */
            fun getClosestSegment(
                pointOnLine: LatLng,
                line: List<LatLng>
            ): Result3<LatLng, LatLng, Double>? {
                // `dist` holds the length of the line before the current segment, so the returned
                // third value is the distance along the line to `begin`.
                var dist = 0.0
                val maxCounter = line.size - 1
                for (counter in 0 until maxCounter) {
                    val begin = line[counter]
                    val end = line[counter + 1]
                    // `geodesic = false` tests against the straight rhumb segment, within
                    // PolyUtil's default tolerance. A point on a shared vertex matches the earlier
                    // segment first.
                    if (PolyUtil.isLocationOnPath(pointOnLine, arrayListOf(begin, end), false)) {
                        return Result3(begin, end, dist)
                    }
                    dist += SphericalUtil.computeDistanceBetween(begin, end)
                }
                // Null means the point lies on none of the segments within tolerance; callers must
                // handle that case.
                return null
            }

            /**
             * Returns fully filled station information for [location] which is on [linePoints].
             */
            fun getStationForLocation(
                linePoints: List<LatLng>,
                location: LatLng,
                startStation: Double,
                endStation: Double
            ): MobileStation {
                val mblStation = MobileStation()
                // `param1` is the unsigned distance to the line, `param2` the nearest point on it,
                // and `param3` the closest segment with its start distance.
                val minimumDistanceToLine = distanceToLine(linePoints, location)
                mblStation.b = minimumDistanceToLine.param1
                val closestSegment = minimumDistanceToLine.param3
                // Despite its name, `startSegment` holds the nearest point on the line, not the
                // start of the segment.
                val startSegment = minimumDistanceToLine.param2
                val distWP = SphericalUtil.computeDistanceBetween(closestSegment.param1, startSegment)
                // The chainage is the start offset, plus the length of the line up to the segment,
                // plus the distance from the segment start to the foot point. For example, 1000 +
                // 250 + 12.5 gives station 1262.5.
                mblStation.station = closestSegment.param3 + distWP + startStation
                val beam = 10.0
                // Heading plus 90 is perpendicular to the segment. `locA` is 10 m to the right of
                // the foot point and `locB` is 10 m to the left, forming a 20 m crossing line
                // through it.
                val bearing = SphericalUtil.computeHeading(closestSegment.param1, closestSegment.param2).plus(90)
                val locA = SphericalUtil.computeOffset(startSegment, beam, bearing)
                val locB = SphericalUtil.computeOffset(startSegment, beam, bearing.plus(180))
                mblStation.lat = locA.latitude
                mblStation.lon = locA.longitude
                mblStation.lat2 = locB.latitude
                mblStation.lon2 = locB.longitude
                return mblStation
            }

            /**
             * Gets a point which is on the linear line starting from [startPoint] to [endPoint] at [fraction].
             */
            fun interpolate(
                startPoint: LatLng,
                endPoint: LatLng,
                fraction: Double
            ): LatLng {
                // When the spherical result comes back identical to the start on a non-zero
                // fraction, the method falls back to plain linear interpolation of latitude and
                // longitude. This keeps the halving in `getNearestPointLatLng` moving on very
                // short segments. A fraction of 0 returns the start either way.
                var calculatedPoint = SphericalUtil.interpolate(startPoint, endPoint, fraction)
                if (calculatedPoint.latitude == startPoint.latitude
                    && calculatedPoint.longitude == startPoint.longitude
                ) {
                    calculatedPoint = LatLng(
                        startPoint.latitude + (endPoint.latitude - startPoint.latitude) * fraction,
                        startPoint.longitude + (endPoint.longitude - startPoint.longitude) * fraction
                    )
                }
                return calculatedPoint
            }

            /**
             * Converts [Location] to <code>String</code>.
             */
            @Suppress("DEPRECATION")
            fun locationToString(location: Location): String {
                // Produces the same JSON as `General.locationToString`, so strings from either
                // method can be read by either `stringToLocation`.
                val loc = LocationConvertedObject(
                    location.latitude,
                    location.longitude,
                    location.altitude,
                    location.accuracy
                )
                return General.serializeToJson(loc)
            }

            /**
             * Converts [Location] from <code>String</code> format to <code>Location</code>.
             */
            @Suppress("DEPRECATION")
            fun stringToLocation(locStr: String): Location {
                // Same conversion as `General.stringToLocation`; the provider is "manual" and any
                // field not stored stays at its default.
                val loc = General.deserializeFromJson(locStr, LocationConvertedObject::class.java)
                val manualLoc = Location("manual")
                manualLoc.latitude = loc.latitude
                manualLoc.longitude = loc.longitude
                manualLoc.altitude = loc.altitude
                manualLoc.accuracy = loc.accuracy
                return manualLoc
            }

            /**
             * Gives distance from the [location] to the [linePoints].
             *
             * @return first value is distance to line in meters,
             * second is point on line in [LatLng] format and third which segment was closest to the [location].
             */
            fun distanceToLine(
                linePoints: List<LatLng>,
                location: LatLng
            ): Result3<Double, LatLng, Result3<LatLng, LatLng, Double>> {
                // Needs at least two points; otherwise the loop never runs and `closestSegment!!`
                // below throws.
                var minimumDistance = Double.MAX_VALUE
                var distance = 0.0
                var closestSegment: Result3<LatLng, LatLng, Double>? = null
                // The strict `<` keeps the earlier segment when two segments are equally close.
                for (counter in 0 until (linePoints.size - 1)) {
                    val begin = linePoints[counter]
                    val end = linePoints[counter + 1]
                    val distanceToLine = PolyUtil.distanceToLine(location, begin, end)
                    if (distanceToLine < minimumDistance) {
                        minimumDistance = distanceToLine
                        closestSegment = Result3(begin, end, distance)
                    }
                    // The running length is added after the comparison, so each recorded segment
                    // carries only the length of the line before it.
                    distance += SphericalUtil.computeDistanceBetween(begin, end)
                }

                var pointOnLine: LatLng = closestSegment!!.param1

                // `when` compares values for equality. If the segment distance equals the exact
                // distance to an end point, that end point is taken as the nearest point.
                when (minimumDistance) {
                    SphericalUtil.computeDistanceBetween(location, closestSegment.param1) -> pointOnLine =
                        closestSegment.param1
                    SphericalUtil.computeDistanceBetween(location, closestSegment.param2) -> pointOnLine =
                        closestSegment.param2
                    else -> {
                        // For any other case the foot point lies inside the segment. The halving
                        // search then finds it and also replaces the distance with the distance
                        // measured to that point.
                        val minMid = getNearestPointLatLng(closestSegment.param1, closestSegment.param2, location)
                        pointOnLine = minMid.param1
                        minimumDistance = minMid.param2
                    }
                }

                return Result3(minimumDistance, pointOnLine, closestSegment)
            }
        }

    }

    //**********************************************************************************************
    class Retrofit {
        companion object {
            /**
             * Returns the saved path on success. It returns "" for a null body or for any failure,
             * which is logged, so callers test for an empty string.
             */
            fun saveFile(body: ResponseBody?, pathToFile: String): String {
                if (body === null) {
                    return ""
                }
                var input: InputStream? = null
                try {
                    input = body.byteStream()
                    val fos = FileOutputStream(pathToFile)
                    // `use` closes the file stream, and the `finally` block closes the body's
                    // input stream, even when copying fails.
                    fos.use { output ->
                        val buffer =
                            ByteArray(4 * 1024) // or other buffer size
                        var read: Int

                        // Each read's count is kept in `read`, so a partial last chunk writes only
                        // the bytes actually read.
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                        }
                        output.flush()
                    }
                    return pathToFile
                } catch (e: Exception) {
                    Timber.e(e)
                } finally {
                    input?.close()
                }
                return ""
            }

        }

    }

    //**********************************************************************************************
    class Validator {
        companion object {
            /**
             * Gets if the [username] and [password] are valid.
             */
            fun validateUsernameAndPassword(username: String, password: String): Boolean {
                // Both values must be non-empty, and the password must have at least 8 characters,
                // spaces included. "abc" with "1234567" fails, and "abc" with "12345678" passes.
                return !TextUtils.isEmpty(username)
                        && !TextUtils.isEmpty(password)
                        && password.length >= 8
            }
        }
    }

    class View {
        /**
         * Spinner and toast helpers for UI code; the spinner helpers replace the spinner's adapter
         * every time they are called.
         */
        companion object {

            /**
             * Adds a list of <code>Folder</code> to <code>Spinner</code> using the default layout.
             */
            fun addItemsOnFolderSpinner(
                folderList: List<Folder?>,
                context: Context,
                spinner: Spinner,
                folderId: Int
            ) {

                // The adapter receives the nullable list unchanged, so null entries stay in it as
                // items.
                val dataAdapter =
                    ArrayAdapterCustomSpinner(
                        context,
                        R.layout.custom_spinner_dropdown_item,
                        R.id.spinnerNameText,
                        folderList
                    )
                spinner.adapter = dataAdapter

                // A `folderId` of 0 or below leaves the spinner at its default position.
                if (folderId > 0) {
                    // Null items are skipped by the filter. If several items share the id, each
                    // match is selected in turn, so the last one wins.
                    try {
                        // Mapping from adapter to the classes list.
                        (0 until dataAdapter.count)
                            .map { dataAdapter.getItem(it) }
                            .filter { it != null && it.id == folderId }
                            .forEach { spinner.setSelection(dataAdapter.getPosition(it)) }
                    } catch (npe: NullPointerException) {
                        // A `NullPointerException` during the lookup is printed, and the adapter
                        // stays set without a selection change.
                        npe.printStackTrace()
                    }
                }
            }

            /**
             * Adds a list of <code>Folder</code> to <code>Spinner</code> using [spinnerResId].
             */
            fun addItemsOnFolderSpinner(
                folderList: List<Folder?>,
                context: Context,
                spinner: Spinner,
                folderId: Int,
                spinnerResId: Int
            ) {
                // Same as the overload above, but it passes `spinnerResId` to the adapter as an
                // extra argument.
                val dataAdapter =
                    ArrayAdapterCustomSpinner(
                        context,
                        R.layout.custom_spinner_dropdown_item, R.id.spinnerNameText, folderList, spinnerResId
                    )
                spinner.adapter = dataAdapter

                // The lookup here has no catch, so any exception from it reaches the caller.
                if (folderId > 0) {
                    // Mapping from adapter to the classes list.
                    (0 until dataAdapter.count)
                        .map { dataAdapter.getItem(it) }
                        .filter { it != null && it.id == folderId }
                        .forEach { spinner.setSelection(dataAdapter.getPosition(it)) }
                }
            }

            /**
             * Generates list of [Folder]s from the json in [modelsAsJson]
             *
             * @return list of folders
             */
            fun convertJsonFoldersToList(modelsAsJson: String): List<Folder> {
                // The anonymous `TypeToken` subclass keeps `List<Folder>` at runtime, so Gson
                // builds `Folder` objects instead of generic maps.
                val type = object : TypeToken<List<Folder>>() {}.type
                var models: ArrayList<Folder>?
                try {
                    models = General.deserializeFromJson(modelsAsJson, type)
                } catch (e: Exception) {
                    // Malformed JSON gives an empty list instead of an exception.
                    models = ArrayList()
                }
                // JSON "null" deserializes to null, and the elvis operator turns that into an
                // empty list too.
                return models ?: ArrayList()
            }

            /**
             * Shows a toast.
             */
            fun showToast(context: Context, text: String, duration: Int = Toast.LENGTH_SHORT) {
                // Built through `ToastCompat` rather than `Toast`; it is shown centered on screen
                // and lasts `LENGTH_SHORT` unless a duration is passed.
                val toast: ToastCompat = ToastCompat.makeText(context, text, duration)
                toast.apply {
                    setGravity(Gravity.CENTER, 0, 0)
                }
                toast.show()
            }

            /**
             * Shows a toast.
             */
            fun showToast(context: Context, strRes: Int, duration: Int = Toast.LENGTH_SHORT) {
                // Resolves the string resource first, then uses the text overload, so both
                // overloads share the same centering and duration.
                val text = context.getString(strRes)
                showToast(context, text, duration)
            }
        }
    }
}
