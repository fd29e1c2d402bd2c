/*
 * Carries the chat messages of a server reply on top of the fields inherited from ServerResponse.
 */
package fi.peltevel.kuuratablet.json.model.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.ServerResponse

class ChatMessageList : ServerResponse() {
    /**
     * Stays null when the reply has no messages key, so readers must check before iterating.
     */
    @SerializedName("messages")
    @Expose
    var messages: List<ChatMessage>? = null

    override fun toString(): String {
        return "ChatMessageList{" +
                ", messages=" + messages +
                '}'.toString()
    }
}
