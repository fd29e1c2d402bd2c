/*
 * Holds one chat message read by Gson: its numeric id, the posting user, the text and a numeric
 * timestamp, with id and timestamp left at 0 when missing.
 */
package fi.peltevel.kuuratablet.json.model.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatMessage {
    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("user")
    @Expose
    var user: AjaxUser? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: Long = 0

    /**
     * The id is left out of this text, so two messages that differ only by id print alike.
     */
    override fun toString(): String {
        return "ChatMessage{" +
                "user=" + user +
                ", message='" + message + '\''.toString() +
                ", timestamp=" + timestamp +
                '}'.toString()
    }
}
