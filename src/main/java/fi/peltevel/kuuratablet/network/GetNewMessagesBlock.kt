/*
 * Requests chat messages for the current project with a count argument of 20, reverses them in
 * place and reports the list or a failure to the listener on the main thread.
 */
package fi.peltevel.kuuratablet.network

import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.chat.ChatMessage
import fi.peltevel.kuuratablet.json.model.chat.ChatMessageLoadingListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun getNewMessagesBlock(callback: ChatMessageLoadingListener) {
    try {
        val response = RestClient.getInstance().service.getNewMessages(20, Settings.settings.currentProjectId)
        // A null or empty list becomes an exception so it reaches the same failure callback as
        // network errors.
        if (response.messages.isNullOrEmpty()) {
            throw NullPointerException("Empty")
        }
        (response.messages as MutableList<ChatMessage>).reverse()
        withContext(Dispatchers.Main) {
            callback.onChatMessagesLoaded(response.messages!!)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callback.onChatMessageLoadingFailed()
        }
    }
}
