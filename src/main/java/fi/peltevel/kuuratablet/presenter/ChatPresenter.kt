/*
 * Connects chat network callbacks to the main activity's chat tab. Loaded messages are appended. A
 * posted message clears the input and triggers a reload. Posting failures show a short toast.
 */
package fi.peltevel.kuuratablet.presenter

import android.widget.Toast
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.json.model.chat.ChatMessage
import fi.peltevel.kuuratablet.json.model.chat.ChatMessageLoadingListener
import fi.peltevel.kuuratablet.network.WebController

class ChatPresenter : BasePresenter<MainActivity>(), ChatMessageLoadingListener {

  override fun onChatMessagePosted() {
    with(getView()) {
      this?.footerTabsView?.chatTabView?.clearChatMsgEditText()
      // This runs even when the view is gone, because only the first call is null-guarded.
      refreshChat()
    }
  }

  override fun onChatMessagePostingFailed() {
    getView()?.showToast(getString(R.string.chat_post_error), Toast.LENGTH_SHORT)
  }

  /**
   * Load failures are ignored silently.
   */
  override fun onChatMessageLoadingFailed() {}

  override fun onChatMessagesLoaded(messages: List<ChatMessage>) {
    getView()?.footerTabsView?.chatTabView?.addMessagesToChatList(messages)
  }

  fun refreshChat() {
    WebController.getNewMessages(this)
  }
}
