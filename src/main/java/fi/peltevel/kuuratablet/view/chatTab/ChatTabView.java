/*
 * Drives the bottom chat tab: it shows the project's chat messages in a list, posts new ones and
 * keeps an unread counter on the bottom-bar chat button. Incoming lists go through
 * addMessagesToChatList, which compares message timestamps with the latest-seen time. That time is
 * loaded lazily from shared preferences, moves forward while the tab is open or when updateCounter
 * runs, and is saved per project when the tab is closed. clearChat resets it to 0, so the next
 * incoming list reads it from preferences again.
 */
package fi.peltevel.kuuratablet.view.chatTab;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.adapter.ChatArrayAdapter;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.json.model.chat.ChatMessage;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.network.WebController;
import fi.peltevel.kuuratablet.presenter.ChatPresenter;
import fi.peltevel.kuuratablet.util.Utils;
import fi.peltevel.kuuratablet.view.BottomTab;
import fi.peltevel.kuuratablet.view.FooterTabsView;

import java.util.List;

public class ChatTabView extends FooterTabsView implements BottomTab {

    private static final String TAG = "ChatTabView";
    /**
     * Prefix of the shared-preferences key; the current project id is appended so each project
     * keeps its own latest-seen time.
     */
    public static final String PREFS_LATEST_CHAT_MSG_TIME = "chatMsgTime";

    private View view; // Initialized in constructor
    private ImageButton chatTabClose; // Initialized in constructor
    private ImageButton bottomTabButton; // Initialized in constructor

    private ChatArrayAdapter chatArrayAdapter; // Initialized in constructor
    private ListView msgListView; // Initialized in constructor
    private EditText msgSendEdit; // Initialized in constructor
    private Button msgSendButton; // Initialized in constructor

    private TextView chatMessagesCounter; // Initialized in constructor
    private long latestMsgTime; // Timestamp of the most recent chat message
    private long latestSeenMsgTime; // Timestamp of the latest seen chat message

    public ChatTabView(final Context context,
                       final MainActivity activity,
                       final MapHandler mapHandler,
                       final ImageButton bottomTabButton) {
        super(context, activity, mapHandler);

        this.view = activity.findViewById(R.id.bottom_content_chat);
        this.chatTabClose = activity.findViewById(R.id.chat_tab_close);
        this.bottomTabButton = bottomTabButton;

        // Message list
        this.msgListView = activity.findViewById(R.id.chat_tab_msg_list);
        chatArrayAdapter = new ChatArrayAdapter(context, R.layout.chat_message_right);
        msgListView.setAdapter(chatArrayAdapter);
        msgSendEdit = activity.findViewById(R.id.chat_tab_msg_edit);
        msgSendButton = activity.findViewById(R.id.chat_tab_msg_send_btn);

        // Bottombar button counter
        this.chatMessagesCounter = activity.findViewById(R.id.bbtn_chat_counter);

        setViewListeners();
    }

    /**
     * Only an exactly empty text is skipped, and the keyboard is hidden either way. The edit text
     * is not cleared here.
     */
    private void SendChatMessage(final ChatPresenter chatPresenter) {
        final String message = msgSendEdit.getText().toString();
        if (!message.isEmpty()) {
            WebController.Companion.postChatMessage(
                    message,
                    System.currentTimeMillis(),
                    Settings.settings.getCurrentProjectId(),
                    chatPresenter);
        }
        Utils.General.Companion.hideKeyboard(getActivity());
    }


    /**
     * The badge is made visible only when it was GONE and there is at least one new message; its
     * text is set in every case.
     */
    private void addNewMessagesToCounter(final int newMessages) {
        if (chatMessagesCounter.getVisibility() == View.GONE && newMessages > 0)
            chatMessagesCounter.setVisibility(View.VISIBLE);
        chatMessagesCounter.setText(String.valueOf(newMessages));
    }


    public void addMessagesToChatList(final List<ChatMessage> liveChatList) {

        // There are new messages
        if (!(liveChatList.isEmpty()) && liveChatList.get(liveChatList.size() - 1).getId() > chatArrayAdapter.getLatestMessageId()) {
            // A value of 0 or below means the time has not been loaded yet, which is also the
            // state after clearChat.
            if (latestSeenMsgTime <= 0) // If not read from shared preferences yet
                latestSeenMsgTime = DataSource.INSTANCE.getLongFromSharedPreferences(PREFS_LATEST_CHAT_MSG_TIME + Settings.Companion.getSettings().getCurrentProjectId());
            latestMsgTime = liveChatList.get(liveChatList.size() - 1).getTimestamp(); // Update latest msg timestamp
            if (getVisibility() == View.GONE && latestMsgTime > latestSeenMsgTime) {
                // If chat tab is closed and msg is newer than the one last seen from the chat tab
                int counter = 0;
                for (ChatMessage message : liveChatList) {
                    if (message.getTimestamp() > latestSeenMsgTime) {
                        counter++;
                    }
                }
                addNewMessagesToCounter(counter);
            } else if (getVisibility() == View.VISIBLE && latestMsgTime > latestSeenMsgTime) {
                // The user is looking at the tab, so the newest message counts as seen and no
                // badge is shown.
                latestSeenMsgTime = latestMsgTime; // If chat tab is open, update latest seen message time
            }

            // Add chat texts to the view
            clearChatMessagelist();
            for (ChatMessage message : liveChatList) {
                chatArrayAdapter.add(message);
            }
        }

    }

    @Override
    public void addOnlayoutChangeListener() {
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a move of the top edge re-measures the tab and sets the map's bottom padding to
            // its height, which keeps map content clear of the tab.
            if (top != oldTop) {
                view.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mapHandler.setGoogleMapPadding(0, 18, 0, view.getMeasuredHeight());
            }
        });
    }

    public void clearChat() {
        chatMessagesCounter.setVisibility(View.GONE);
        chatArrayAdapter.clear();
        // Forces the next incoming list to read the latest-seen time from preferences again.
        latestSeenMsgTime = 0;
    }

    public void clearChatMessagelist() { chatArrayAdapter.clear(); }

    public void clearChatMsgEditText() {
        msgSendEdit.setText("");
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getVisibility() {
        return view.getVisibility();
    }

    public void saveChatStatus() {
        DataSource.INSTANCE.saveLongToSharedPreferences(PREFS_LATEST_CHAT_MSG_TIME + Settings.Companion.getSettings().getCurrentProjectId(), latestSeenMsgTime);
    }

    @Override
    public void setViewListeners() {
        chatTabClose.setOnClickListener(view1 -> {
            Utils.General.Companion.hideKeyboard(getActivity());
            hideTab(view, bottomTabButton);
            // Saved on close so the unread count survives restarts for this project.
            saveChatStatus();
        });

        msgSendButton.setOnClickListener(view -> SendChatMessage(getActivity().chatPresenter));
    }

    public void updateCounter() {
        // Hides the badge and marks everything received so far as seen; nothing is saved to
        // preferences until saveChatStatus runs.
        chatMessagesCounter.setVisibility(View.GONE);
        latestSeenMsgTime = latestMsgTime;
    }
}
