/*
 * Holds one user's saved logpoint defaults: point code, line and surface codes, name, next number,
 * the increment flag and a folder name, stored by Room and sent as JSON. Each row is identified by
 * userId plus id, so the same folder id may exist once for each user.
 */
package fi.peltevel.kuuratablet.model

import androidx.room.Entity
import androidx.room.Index
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The unique index covers the same two columns as the composite primary key, so a second row with
 * an existing (userId, id) pair is rejected.
 */
@Entity(tableName = "folders", primaryKeys = ["userId", "id"], indices = [Index(value = ["userId", "id"], unique = true)])
class Folder {
    @Expose
    @SerializedName("userId")
    var userId: String = ""

    @Expose
    @SerializedName("lastLogpointsOptionsSurfaceCode")
    var lastLogpointsOptionsSurfaceCode: String = ""

    /**
     * The line code and point number start as "0" and "1" rather than empty.
     */
    @Expose
    @SerializedName("lastLogpointsOptionsLineCode")
    var lastLogpointsOptionsLineCode: String = "0"

    @Expose
    @SerializedName("lastLogpointsOptionsCode")
    var lastLogpointsOptionsCode: String = ""

    @Expose
    @SerializedName("lastLogpointNumber")
    var lastLogpointNumber: String = "1"

    @Expose
    @SerializedName("lastLogpointName")
    var lastLogpointName: String = ""

    /**
     * Defaults to true; LogpointOptions copies it into incrementCheck.
     */
    @Expose
    @SerializedName("pointNumberIncrement")
    var pointNumberIncrement: Boolean = true

    @Expose
    @SerializedName("lastLogpointsOptionsCodeDescription")
    var lastLogpointsOptionsCodeDescription: String = ""

    @Expose
    @SerializedName("lastLogpointFolderName")
    var lastLogpointFolderName: String = ""

    /**
     * -1 marks a folder whose id has not been assigned.
     */
    @Expose
    @SerializedName("id")
    var id: Int = -1
}
