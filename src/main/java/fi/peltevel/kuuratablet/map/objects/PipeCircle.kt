/*
 * Builds a clickable dark-grey map circle for a KuuraStruct and exposes that struct's props. The
 * fileName value is serialized by Gson under "fileName".
 */
package fi.peltevel.kuuratablet.map.objects

import android.graphics.Color

import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.KuuraStruct

class PipeCircle(kuuraStruct: KuuraStruct, @Expose @SerializedName("fileName")
override val fileName: String)
    : MapCircle<KuuraStruct>(kuuraStruct) {

    override val props: Map<String, String>? get() {
        return circleContent.props
    }

    override fun initCircleOpts(): CircleOptions {
        val circleOptions = CircleOptions()
        val center = circleContent.center?.toLatLng()
        // A missing center falls back to (0, 0) and does not fail.
        circleOptions.center(center ?: LatLng(0.0,0.0))
        val diameter = circleContent.diameter ?: 0.10
        // CircleOptions expects a radius in metres, so the diameter is halved; the default 0.10
        // gives 0.05.
        circleOptions.radius(diameter/2)
        circleOptions.strokeWidth(1.5f)
        circleOptions.strokeColor(Color.DKGRAY)
        circleOptions.clickable(true)

        return circleOptions
    }
}
