/*
 * Holds one image record read from JSON through Gson, and also acts as text: every CharSequence
 * member and toString read the name field with a non-null assertion, so name must be set before
 * any of them is used.
 */
package fi.peltevel.kuuratablet.json.model

import androidx.room.Ignore

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.user.ApiUser
import fi.peltevel.kuuratablet.model.ImageType
import fi.peltevel.kuuratablet.model.lines.Point

import kotlin.jvm.JvmField

class Image: CharSequence {
    @Expose
    @SerializedName("complete")
    var complete = false
    @Expose
    @SerializedName("creator")
    @JvmField var creator: ApiUser? = null
    @Expose
    @SerializedName("description")
    @JvmField var description: String? = null
    @Expose
    @SerializedName("direction")
    var direction = 0
    @Expose
    @SerializedName("folderId")
    @JvmField var folderId = 0
    @Expose
    @SerializedName("geographicPoint")
    var geographicPoint: Point? = null

    @Expose
    @SerializedName("id")
    @JvmField var id = 0
    @Expose
    @SerializedName("name")
    @JvmField var name: String? = null

    @Expose
    @SerializedName("timestamp")
    @JvmField var timestamp: Long = 0L

    var imageSize: ImageType? = ImageType.MEDIUM

    @Ignore
    var folderName = ""

    override val length: Int get() = name!!.length

    override fun get(index: Int): Char {
        return name!![index]
    }

    override fun toString(): String {
        return name!!
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
        return name!!.subSequence(startIndex, endIndex)
    }
}
