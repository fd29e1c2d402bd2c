/*
 * Holds one user's saved choices for one project. Room stores it in projectPreferences, and Gson
 * reads and writes it under the same field names. Ids default to -1 and text to empty until a
 * value is chosen. The logpoint folder settings travel only through JSON, because Room ignores
 * them.
 */
package fi.peltevel.kuuratablet.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.map.CustomBackgroundMapsProvider

/**
 * Rows are keyed by the userId and id pair, so each user keeps one row per id. The unique index on
 * the same pair repeats that constraint.
 */
@Entity(tableName = "projectPreferences", indices = [Index(value = ["userId", "id"], unique = true)], primaryKeys = ["userId", "id"])
class ProjectPreferences {

    @SerializedName("id")
    @Expose
    var id: Int = -1

    @SerializedName("userId")
    @Expose
    var userId: String = ""

    @SerializedName("selectedBaseLayer")
    @Expose
    var selectedBaseLayer: CustomBackgroundMapsProvider.BaseLayer? = null

    @SerializedName("defaultAlignmentId")
    @Expose
    @ColumnInfo(defaultValue = "-1")
    var defaultAlignmentId: Int = -1

    @SerializedName("lastAlignmentId")
    @Expose
    var lastAlignmentId: Int = -1

    @SerializedName("lastLogpointFolderId")
    @Expose
    var lastLogpointFolderId: Int = -1

    @SerializedName("lastCommentPostFolderId")
    @Expose
    var lastCommentPostFolderId: Int = -1

    @SerializedName("lastCommentPostFolderUuid")
    @Expose
    var lastCommentPostFolderUuid: String = ""

    @SerializedName("lastCommentPostDescription")
    @Expose
    var lastCommentPostDescription: String = ""

    @SerializedName("lastReportPostFolderId")
    @Expose
    var lastReportPostFolderId: Int = -1

    @SerializedName("currentMapIds")
    @Expose
    var currentMapIds: MutableSet<Int> = mutableSetOf()

    @SerializedName("currentModelIds")
    @Expose
    @ColumnInfo(defaultValue = "''")
    var currentModelIds: MutableSet<Int> = mutableSetOf()

    @SerializedName("currentAsBuiltFolder")
    @Expose
    var currentAsBuiltFolder: Int = -1

    @SerializedName("currentProjectCenter")
    @Expose
    var currentProjectCenter: LatLng? = null

    @SerializedName("currentSelectedModelId")
    @Expose
    var currentSelectedModelId: Int = -1

    @SerializedName("logpointPreferences")
    @Expose
    @Ignore
    lateinit var logpointPreferences: Folder

    @SerializedName("asBuiltFilterMyLogpoints")
    @Expose
    var asBuiltFilterMyLogpoints: Boolean = false
}
