package fi.peltevel.kuuratablet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.json.model.chat.ChatMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Chat list adapter: each message is a bubble from [resource] showing the sender and time on the
 * first line and the text below, in the view with id chat_message_text (or the root TextView). It
 * also tracks the highest message id it holds, so the chat tab can tell whether a polled list
 * has anything new.
 */
class ChatArrayAdapter(context: Context, private val resource: Int) :
    ArrayAdapter<ChatMessage>(context, resource) {

    private val inflater = LayoutInflater.from(context)

    /**
     * 0 when the adapter is empty, so any real message id counts as new.
     */
    var latestMessageId = 0
        private set

    override fun add(message: ChatMessage?) {
        super.add(message)
        // The id only ever rises, so a message added out of order leaves it unchanged. A null
        // message is still stored but not counted.
        if (message != null && message.id > latestMessageId) latestMessageId = message.id
    }

    override fun clear() {
        super.clear()
        // After a clear, any message id above 0 counts as new again.
        latestMessageId = 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(resource, parent, false)
        // A null item returns the view untouched, so a recycled row keeps its previous text.
        val message = getItem(position) ?: return view

        // A new formatter each call; SimpleDateFormat is not thread-safe.
        val time = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(Date(message.timestamp))
        // Falls back to the root view; the cast throws if the layout has neither the id nor a
        // TextView root.
        val textView: TextView = view.findViewById(R.id.chat_message_text) ?: view as TextView
        textView.text = "${senderName(message)} $time\n${message.message ?: ""}"
        return view
    }

    /**
     * First and last name when the server sent them, otherwise the username.
     */
    private fun senderName(message: ChatMessage): String {
        val user = message.user ?: return ""
        // Blank name parts are dropped, so a first name on its own gets no trailing space.
        val fullName = listOfNotNull(user.firstname, user.lastname)
            .filter { it.isNotBlank() }
            .joinToString(" ")
        return fullName.ifEmpty { user.username ?: "" }
    }
}
