/*
 * Shows one chat conversation with the user whose id comes from the launching intent: a
 * bottom-anchored RecyclerView lists the messages, and an input field with a send button sends
 * text. onCreate builds its state in a set order. The intent is read first because the adapter and
 * the peer lookup need it, and the recycler and toolbar are made before bindPeer fills the
 * toolbar. While resumed, the activity is registered on the EventBus. It posts status, read and
 * send events there, and on the main thread it takes in message lists, header status, chat-opened
 * and user-loaded events. When a new message list arrives, the scroll position is kept unless the
 * view was already at the bottom.
 */
package ir.renneno.chizz.android.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.models.ChatMessage;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.service.UserLoadedEvent;
import ir.renneno.chizz.android.service.UserRepository;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.NavigationBackListener;
import ir.renneno.chizz.android.ui.chat.model.ChatPeer;
import ir.renneno.chizz.android.ui.chat.model.MessageContent;
import ir.renneno.chizz.android.ui.chat.event.ChatOpenedEvent;
import ir.renneno.chizz.android.ui.chat.event.ChatStatus;
import ir.renneno.chizz.android.ui.chat.event.ChatStatusEvent;
import ir.renneno.chizz.android.ui.chat.event.HeaderEvent;
import ir.renneno.chizz.android.ui.chat.event.MessageListEvent;
import ir.renneno.chizz.android.ui.chat.event.MessagesReadEvent;
import ir.renneno.chizz.android.ui.chat.event.OnlineStatusEvent;
import ir.renneno.chizz.android.ui.chat.event.SendMessageEvent;
import ir.renneno.chizz.android.ui.chat.service.ChatServiceControl;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.actionbar.menu.ToolbarMenu;
import ir.renneno.chizz.android.ui.widgets.KeyboardAwareLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseActivity {
    /**
     * Read from the intent in readIntent, and compared with incoming events so that only this
     * chat's events are handled.
     */
    String peerId;

    private EditText messageInput;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MessageAdapter messageAdapter;
    private ActionBarController toolbar;
    /**
     * Null until the repository returns the user or a matching UserLoadedEvent arrives; while it
     * is null, bindPeer leaves the toolbar untouched.
     */
    private User peer;
    private ChatPeer chatPeer;
    ToolbarMenu toolbarMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // readIntent must run first: createAdapter needs chatPeer and loadPeer needs peerId, and
        // bindPeer runs last because it writes peer data into the toolbar built by setupToolbar.
        readIntent();
        setupRecycler();
        setupToolbar();
        loadPeer();
        bindViews();
        setupKeyboardListener();
        bindPeer();
    }

    /**
     * onResume passes null here, which goes into the OnlineStatusEvent as is.
     */
    void postStatus(Boolean muteStatus) {
        EventBus.getDefault().post(new OnlineStatusEvent(chatPeer, muteStatus));
    }

    private void loadPeer() {
        peer = UserRepository.getInstance().getUser(peerId);
    }

    private void readIntent() {
        // Without the extra, getStringExtra returns null and both peerId and chatPeer carry a null
        // id.
        peerId = getIntent().getStringExtra("EXTRA_USER_ID");
        chatPeer = new ChatPeer(peerId, "user");
    }

    private void bindViews() {
        messageInput = (EditText) findViewById(R.id.text);
        findViewById(R.id.send_button).setOnClickListener(new SendClickListener(this));
    }

    private void setupRecycler() {
        createLayoutManager();
        createAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
    }

    private void createAdapter() {
        messageAdapter = new MessageAdapter(this, chatPeer);
    }

    private void createLayoutManager() {
        layoutManager = new LinearLayoutManager(this);
        // Items fill from the bottom edge, so a short conversation sits next to the input rather
        // than at the top of the screen.
        layoutManager.setStackFromEnd(true);
    }

    private void setupKeyboardListener() {
        ((KeyboardAwareLinearLayout) findViewById(R.id.root_view)).setOnSoftKeyboardListener(new KeyboardListener(this));
    }

    private void setupToolbar() {
        toolbar = getActionBarController();
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        toolbarMenu = new ToolbarMenu(toolbar);
        toolbarMenu.setListener(new ToolbarMenuListener(this));
        toolbar.apply();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the adapter, so the newest item is in view on first display.
        scrollToBottom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are delivered only between here and the matching unregister in onPause.
        EventBus.getDefault().register(this);
        ChatServiceControl.onChatResumed();
        // Posts OFFLINE and then NEW for this peer, then an online status with a null flag, in
        // that order on the bus.
        EventBus.getDefault().post(new ChatStatusEvent(chatPeer, ChatStatus.OFFLINE));
        EventBus.getDefault().post(new ChatStatusEvent(chatPeer, ChatStatus.NEW));
        postStatus(null);
    }

    @Override
    protected void onPause() {
        ChatServiceControl.onChatPaused();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    final void scrollToBottom() {
        // layoutManager is set in setupRecycler; the target position is the adapter's last index.
        if (layoutManager != null) {
            // A large negative offset keeps the bottom of the last item in view
            layoutManager.scrollToPositionWithOffset(messageAdapter.getItemCount() - 1, -100000 - recyclerView.getPaddingTop());
        }
    }

    final void sendMessage() {
        // The input is cleared before validation, so rejected text is discarded as well.
        scrollToBottom();
        String body = messageInput.getText().toString();
        messageInput.setText(null);

        // The body is checked in this order: an empty body shows one toast, a body over 2000
        // characters shows another, and only the rest are sent. For example, 2000 characters are
        // sent and 2001 are rejected.
        if (TextUtils.isEmpty(body)) {
            Toaster.show("\u0647\u0645\u06cc\u0646\u0637\u0648\u0631\u06cc \u062e\u0627\u0644\u06cc \u062e\u0627\u0644\u06cc \u06a9\u0647 \u0646\u0645\u06cc\u200c\u0634\u0647.");
        } else if (body.length() > 2000) {
            Toaster.show("\u0637\u0648\u0644 \u067e\u06cc\u0627\u0645 \u0646\u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 \u06f2\u06f0\u06f0\u06f0 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
        } else {
            // A fresh ChatPeer with the same id and type as chatPeer is built for the event.
            EventBus.getDefault().post(new SendMessageEvent(new ChatPeer(peerId, "user"),
                    new MessageContent("text", body)));
        }
    }

    private void bindPeer() {
        // With no peer yet, nothing is set; a later matching UserLoadedEvent calls this again.
        if (peer != null) {
            toolbar.setTitle(peer.getFullName());
            toolbar.setIcon(peer.getProfilePictureUri());
            PeerProfileClickListener profileListener = new PeerProfileClickListener(this);
            toolbar.setTitleClickListener(profileListener);
            toolbar.setIconClickListener(profileListener);
        }
    }

    public void onEventMainThread(HeaderEvent event) {
        toolbarMenu.setStatus(event.getStatus());
    }

    public void onEventMainThread(MessageListEvent event) {
        // Lists for other peers are ignored; the check relies on ChatPeer equality with a newly
        // built peer.
        if (event.getPeer().equals(new ChatPeer(peerId, "user"))) {
            List<ChatMessage> reversed = event.getMessages();
            // The list is reversed before the adapter gets it, so adapter order is the opposite of
            // the event's order.
            Collections.reverse(reversed);

            // The anchor is the message at the last visible position before the update, and its
            // index is looked up in the new list; it is -1 when nothing is visible or the message
            // is absent.
            ChatMessage lastMessage = getLastMessage();
            int lastMessagePosition = lastMessage == null ? -1 : reversed.indexOf(lastMessage);

            // If there is no anchor or the list cannot scroll further down, the view is treated as
            // at the bottom. For example, after scrolling up with the anchor at index 12, the view
            // scrolls to (12, offset).
            boolean wasAtBottom = lastMessagePosition == -1 || !ViewCompat.canScrollVertically(recyclerView, 1);

            // Captured before notifyDataSetChanged, while the child views still show the old
            // layout.
            int scrollOffset = getScrollOffset();

            messageAdapter.setMessages(reversed);
            messageAdapter.notifyDataSetChanged();

            if (wasAtBottom) {
                scrollToBottom();
            } else {
                scrollTo(lastMessagePosition, scrollOffset);
            }

            // A read event is posted after every matching list, whether or not the view scrolled.
            EventBus.getDefault().post(new MessagesReadEvent(new ChatPeer(peerId, "user")));
        }
    }

    private void scrollTo(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    private int getScrollOffset() {
        // Takes the top of the last attached child minus the top padding; with no children this
        // gives minus the padding. For example, a top of 300 with padding 16 gives 284.
        View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        int lastChildTop = lastChild == null ? 0 : lastChild.getTop();
        return lastChildTop - recyclerView.getPaddingTop();
    }

    private int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    private ChatMessage getLastMessage() {
        int lastVisiblePosition = getLastVisiblePosition();
        // Returns null when the layout reports no visible item (-1); otherwise the adapter's
        // message at that index.
        return lastVisiblePosition == -1 ? null : messageAdapter.getMessages().get(lastVisiblePosition);
    }

    public void onEventMainThread(UserLoadedEvent event) {
        // Only the user this chat is with refreshes the toolbar.
        if (event.getUser().getUserId().equals(peerId)) {
            peer = event.getUser();
            bindPeer();
        }
    }

    public void onEventMainThread(ChatOpenedEvent event) {
        // Each ChatOpenedEvent is answered with a NEW status for this peer.
        EventBus.getDefault().post(new ChatStatusEvent(new ChatPeer(peerId, "user"), ChatStatus.NEW));
    }

    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        // The key must match the one readIntent reads.
        intent.putExtra("EXTRA_USER_ID", userId);
        activity.startActivity(intent);
    }
}
