/*
 * Models a report as a Room row in reports, a Gson payload, a data-binding source and a map
 * cluster item. Its bindable setters signal property ids so that bound views refresh. Once a file
 * is attached, it feeds the upload path through getUri and toFileRequest, which reuses the MIME
 * lookup from UploaderObject. Location is held twice: as lat and lng strings for display and
 * upload, and as geographicPoint for map placement. Only copyValues fills the strings from the
 * point.
 */
package fi.peltevel.kuuratablet.model

import android.content.Context
import android.location.Location
import android.net.Uri

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.maps.android.clustering.ClusterItem

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.filestab.ModelItem
import fi.peltevel.kuuratablet.json.model.user.ApiUser
import fi.peltevel.kuuratablet.model.file.FileRequest
import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.util.Utils

import java.io.File

import kotlin.math.roundToInt

@Entity(tableName = "reports")
class Report : BaseObservable(), UploaderObject, ClusterItem {

    @SerializedName("folderId")
    @Expose
    var folderId = -1

    @SerializedName("folderUuid")
    @Expose
    var folderUuid = ""

    @SerializedName("creator")
    @Expose
    var creator: ApiUser? = null

    @Bindable
    @SerializedName("name")
    @Expose
    var name = ""
        set(value) {
            field = value
            notifyPropertyChanged(37)
        }

    @Bindable
    @SerializedName("lat")
    @Expose
    var lat = ""
        set(value) {
            field = value
            // lat and lng notify the same id, so a binding on that id refreshes when either half
            // changes.
            notifyPropertyChanged(23)
        }

    @Bindable
    @SerializedName("lng")
    @Expose
    var lng = ""
        set(value) {
            field = value
            notifyPropertyChanged(23)
        }

    @Bindable
    @SerializedName("description")
    @Expose
    var description = ""
        set(value) {
            field = value
            notifyPropertyChanged(9)
        }

    @SerializedName("timestamp")
    @Expose
    var timestamp = ""

    @Ignore
    @SerializedName("reportTemplate")
    @Expose
    var reportTemplate: Report? = null

    @SerializedName("reportTemplateId")
    @Expose
    var templateId = -1

    @SerializedName("geographicPoint")
    @Expose
    var geographicPoint: Point? = null

    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: Int = -1

    @Bindable
    @Ignore
    var folderName: String = ""
        set(value) {
            field = value
            notifyPropertyChanged(16)
        }

    fun copyValues(report: Report) {
        name = report.name
        folderId = report.folderId
        folderName = report.folderName
        templateId = report.templateId
        // Location is taken only from a non-null point. Without one, the lat and lng strings keep
        // their current values.
        report.geographicPoint?.let { newPoint ->
            this.lat = newPoint.lat.toString()
            this.lng = newPoint.lon.toString()
            geographicPoint = newPoint
        }
        // The lateinit file is copied only when it is set, because reading an unassigned one
        // throws.
        if (report.isFileInitialized) {
            file = report.file
        }
        description = report.description
        // Math.random() lies in [0, 1); scaled to the Int range so each copy carries its own id.
        id = (Math.random() * Int.MAX_VALUE).roundToInt()
    }

    lateinit var file: File

    override fun getUri(): Uri? {
        // Requires file to be assigned, otherwise the lateinit read throws.
        return Uri.fromFile(file)
    }

    val isFileInitialized: Boolean
        get() = this::file.isInitialized

    override fun getPosition(): LatLng {
        // Map placement reads only geographicPoint, so a report with lat and lng strings but no
        // point is drawn at 0.0, 0.0.
        return geographicPoint?.toLatLng() ?: LatLng(0.0, 0.0)
    }

    override fun getTitle(): String {
        return toString()
    }

    override fun getSnippet(): String {
        return toString()
    }

    override fun toFileRequest(context: Context): FileRequest {
        val request = FileRequest()
        request.filename = name
        request.folderUuid = folderUuid
        request.description = description
        // Unparsable or empty coordinates become 0.0. For example, "60.17" gives 60.17 but ""
        // gives 0.0.
        request.lat = lat.toDoubleOrNull() ?: 0.0
        request.lon = lng.toDoubleOrNull() ?: 0.0
        request.originalTimestamp = timestamp
        // Size and MIME type come from the attached file, which must be set before this call.
        val fileInfo = extractFileInfo(file)
        request.size = fileInfo.param1
        request.contentType = fileInfo.param2
        return request
    }

    override fun toString(): String {
        return name
    }

    override fun getName(context: Context): String {
        return context.getString(R.string.report)
    }

    fun setLocation(location: Location) {
        // Only the strings change, so getPosition still uses geographicPoint afterwards.
        lat = location.latitude.toString()
        lng = location.longitude.toString()
    }

    companion object {

        fun convertModelPdfToReport(model: ModelItem): Report {
            val report = Report()
            // Only id, folder and name carry over. No file is attached, so isFileInitialized stays
            // false.
            report.id = model.id
            report.folderId = model.folderId
            report.name = model.modelName
            return report
        }
    }
}
