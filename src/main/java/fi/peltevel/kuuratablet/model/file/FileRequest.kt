/*
 * Builds the JSON body that describes a file upload. parseObject takes an UploaderObject and, for
 * a Comment, copies its picture name, folder, description, coordinates, station and time into a
 * new FileRequest. Any other object is cast to Report and gets a request with only default values.
 * Fields are mutable, so callers can set the rest afterwards.
 */
package fi.peltevel.kuuratablet.model.file

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.model.UploaderObject
import fi.peltevel.kuuratablet.model.comment.Comment

/**
 * Most numeric fields default to -1 and strings to empty, lat and lon start at 0.0, and station is
 * the only nullable field, staying null unless set.
 */
class FileRequest {

    @Expose
    @SerializedName("lat")
    var lat = 0.0

    @Expose
    @SerializedName("lon")
    var lon = 0.0

    @Expose
    @SerializedName("station")
    var station: Double? = null

    @Expose
    @SerializedName("filename")
    var filename = ""

    @Expose
    @SerializedName("folderUuid")
    var folderUuid = ""

    @Expose
    @SerializedName("contentType")
    var contentType = ""

    @Expose
    @SerializedName("size")
    var size = -1

    @Expose
    @SerializedName("description")
    var description = ""

    @Expose
    @SerializedName("accuracy")
    var accuracy = -1

    @Expose
    @SerializedName("altitude")
    var altitude = -1

    @Expose
    @SerializedName("confidence")
    var confidence = -1

    @Expose
    @SerializedName("alignmentUuid")
    var alignmentUuid = ""

    @Expose
    @SerializedName("alignmentIndex")
    var alignmentIndex = -1

    @Expose
    @SerializedName("direction")
    var direction = -1

    @Expose
    @SerializedName("headUuid")
    var headUuid = ""

    @Expose
    @SerializedName("originalTimestamp")
    var originalTimestamp = ""

    companion object {
        /**
         * Overloads are chosen at compile time, so the when narrows the type first; an object that
         * is neither a Comment nor a Report throws ClassCastException.
         */
        fun parseObject(obj: UploaderObject): FileRequest {
            return when (obj) {
                is Comment -> parseObject(obj)
                else -> parseObject(obj as Report)
            }
        }

        private fun parseObject(comment: Comment): FileRequest {
            val request = FileRequest()

            // Photo
            request.filename = comment.commentPictureName
            request.folderUuid = comment.folderUuid

            // Description
            request.description = comment.description

            // Coordinates
            request.lat = comment.lat
            // The comment's lng becomes lon, and then activeStation is parsed: "12" gives 12.0,
            // while a null or non-numeric value such as "A" leaves station null.
            request.lon = comment.lng

            // Stations
            request.station = comment.activeStation?.toDoubleOrNull()

            // Datetime
            request.originalTimestamp = comment.dateTime

            return request
        }

        /**
         * Nothing from the report is copied, so every field keeps its default.
         */
        private fun parseObject(report: Report): FileRequest {
            return FileRequest()
        }
    }
}
