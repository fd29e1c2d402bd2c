/*
 * Callbacks for the success or failure of loading and of posting chat messages.
 */
package fi.peltevel.kuuratablet.json.model.chat

interface ChatMessageLoadingListener {
    fun onChatMessagesLoaded(messages: List<ChatMessage>)

    fun onChatMessageLoadingFailed()

    fun onChatMessagePosted()

    fun onChatMessagePostingFailed()
}
