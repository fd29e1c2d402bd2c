/*
 * Reply to an upload that adds the created object's id, which stays -1 if absent.
 */
package fi.peltevel.kuuratablet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadedObjectResponse : ServerResponse() {

    @SerializedName("id")
    @Expose
    val id: Int = -1
}
