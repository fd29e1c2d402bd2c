/*
 * Holds one document's metadata for Gson to read or write, with each property mapped to the JSON
 * key of the same name.
 */
package fi.peltevel.kuuratablet.model.file

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Document(

    @Expose
    @SerializedName("uuid")
    val uuid: String,

    @Expose
    @SerializedName("headUuid")
    val headUuid: String,

    @Expose
    @SerializedName("name")
    val name: String,

    @Expose
    @SerializedName("folderPath")
    val folderPath: String,

    @Expose
    @SerializedName("uuidPath")
    val uuidPath: String,

    @Expose
    @SerializedName("version")
    val version: Int,

    @Expose
    @SerializedName("timestamp")
    val timestamp: String,

    @Expose
    @SerializedName("state")
    val state: String,

    @Expose
    @SerializedName("filesize")
    val filesize: Int,

    @Expose
    @SerializedName("md5")
    val md5: String,

    @Expose
    @SerializedName("properties")
    val properties: String
)
