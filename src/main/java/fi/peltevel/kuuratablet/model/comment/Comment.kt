/*
 * Keeps one photo comment as a Room row in the comments table, as a Gson-serialisable object and
 * as a data-binding source, and turns it into a FileRequest for upload. The picture can be reached
 * by a file path or by a content URI, and getUri, isFileOk, isUriOk and toFileRequest each choose
 * between the two. Location and the active project, alignment and station come from the secondary
 * constructor, while ImageObject.feedValuesInto fills the picture fields later.
 */
package fi.peltevel.kuuratablet.model.comment

import android.content.Context
import android.location.Location
import android.net.Uri
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.documentfile.provider.DocumentFile
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.model.UploaderObject
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.file.FileRequest
import java.io.File

@Entity(tableName = "comments")
class Comment : BaseObservable, UploaderObject {
    @Expose
    @SerializedName("description")
    @get:Bindable
    var description: String = ""
        set(comment) {
            field = comment
            // notify bindings that the description changed
            notifyPropertyChanged(9)
        }

    @Expose
    @SerializedName("commentPictureUri")
    var commentPictureUri: Uri? = null

    @Expose
    @SerializedName("commentPicturePath")
    var commentPicturePath: String? = ""

    @Expose
    @SerializedName("folderId")
    var folderId: Int = -1

    /**
     * As the primary key, the picture name identifies the row, so two comments with the same
     * picture name share one key.
     */
    @Expose
    @SerializedName("commentPictureName")
    @get:Bindable
    @PrimaryKey
    var commentPictureName: String = ""
        set(commentPictureName) {
            field = commentPictureName
            // notify bindings that the picture name changed
            notifyPropertyChanged(6)
        }

    @Expose
    @SerializedName("dateTime")
    var dateTime: String = ""

    @Expose
    @SerializedName("snappedLogpoint")
    var snappedLogpoint: UserLogpoint? = null

    @Expose
    @SerializedName("sideMeasure")
    var sideMeasure: String = ""

    @Expose
    @SerializedName("folderUuid")
    var folderUuid: String = ""

    @Expose
    @SerializedName("lat")
    var lat: Double = 0.0

    @Expose
    @SerializedName("lng")
    var lng: Double = 0.0

    @Expose
    @SerializedName("commentLocation")
    var commentLocation: Location? = null

    @Expose
    @SerializedName("activeProjectId")
    var activeProjectId: Int = 0

    @Expose
    @SerializedName("activeProjectName")
    var activeProjectName: String? = null

    @Expose
    @SerializedName("activeAlignmentName")
    var activeAlignmentName: String? = null

    @Expose
    @SerializedName("activeAlignmentId")
    var activeAlignmentId: Int = 0

    @Expose
    @SerializedName("activeStation")
    var activeStation: String? = null

    /**
     * Copies the location, lat and lng (only through the location constructor, when a location
     * exists), plus the active project, alignment and station, the description and the folder ids.
     * The picture name, path, URI, dateTime, snapped logpoint and side measure keep their
     * defaults, so the copy starts with an empty picture name.
     */
    fun clone(): Comment {
        val comment = if (this.commentLocation != null) Comment(this.commentLocation, this.activeProjectId, this.activeAlignmentName, this.activeAlignmentId, this.activeStation) else Comment()
        comment.activeProjectId = this.activeProjectId
        comment.activeAlignmentName = this.activeAlignmentName
        comment.activeAlignmentId = this.activeAlignmentId
        comment.activeStation = this.activeStation
        comment.description = this.description
        comment.folderId = this.folderId
        comment.folderUuid = this.folderUuid

        return comment
    }

    /**
     * Returns the whole part of the station before its last comma or dot. It gives 0 when the
     * station is null or empty and -1 when that part is not an integer. For example, "123,45" is
     * cut at index 3 to "123" and gives 123, while "12+300" gives -1.
     */
    fun getActiveStationInt(): Int {
        if (activeStation.isNullOrEmpty()) return 0
        var res: Int
        val commaIndex = activeStation!!.lastIndexOfAny(mutableListOf(",", "."))
        val end = if (commaIndex == -1) activeStation!!.length else commaIndex
        val substring = activeStation!!.substring(0, end).trim()
        res = try {
            substring.toInt()
        } catch (e: Exception) {
            -1
        }
        return res
    }
    /**
     * commentLocation must not be null. Only its provider, latitude and longitude are copied into
     * a new Location, and the same latitude and longitude are stored in lat and lng.
     */
    @Ignore
    constructor(commentLocation: Location?, activeProjectId: Int, activeAlignmentName: String?, activeAlignmentId: Int, activeStation: String?) {
        val entryLocation = Location(commentLocation!!.provider)
        entryLocation.latitude = commentLocation.latitude
        entryLocation.longitude = commentLocation.longitude

        lat = commentLocation.latitude
        lng = commentLocation.longitude

        this.commentLocation = entryLocation
        this.activeProjectId = activeProjectId
        this.activeAlignmentId = activeAlignmentId
        this.activeStation = activeStation
        this.activeAlignmentName = activeAlignmentName
    }

    constructor()

    /**
     * The content URI is used when it is set. Otherwise a file URI is built from
     * commentPicturePath, which must then be non-null.
     */
    override fun getUri(): Uri? {
        return commentPictureUri ?: Uri.fromFile(File(commentPicturePath!!))
    }

    fun isFileOk(): Boolean {
        if (commentPicturePath == null) return  false
        return File(commentPicturePath!!).exists()
    }

    fun isUriOk(context: Context): Boolean {
        if (commentPictureUri == null) return false
        return DocumentFile.fromSingleUri(context, commentPictureUri!!)?.exists() ?: false
    }

    override fun toString(): String {
        return commentPictureName
    }

    override fun getName(context: Context): String {
        return context.getString(R.string.comment_text)
    }

    override fun toFileRequest(context: Context): FileRequest {
        val fileRequest = FileRequest()
        fileRequest.filename = this.commentPictureName
        fileRequest.folderUuid = this.folderUuid
        fileRequest.description = this.description
        fileRequest.lat = this.lat
        fileRequest.lon = this.lng
        val station = activeStation?.toDoubleOrNull()
        fileRequest.station = station
        fileRequest.originalTimestamp = dateTime

        // A file that exists at commentPicturePath is read directly. Otherwise the content URI is
        // read, and it must then be set. The first result value becomes the size and the second
        // becomes the content type.
        val result = if (isFileOk()) extractFileInfo(File(commentPicturePath!!)) else extractStreamInfo(commentPictureUri!!, context)

        fileRequest.size = result.param1
        fileRequest.contentType = result.param2
        return  fileRequest
    }
}
