/*
 * Shows the chat server's conversation list as a padded list and keeps it current while the page
 * is resumed. Each resume registers on the default EventBus and posts a ChatQueryEvent for
 * "conversations", and its ConversationsCallback fills the shared adapter. An UnreadCountEvent
 * repeats that query, while a UserLoadedEvent only redraws the rows, so names that load later
 * replace raw ids. Registration lasts only from onResume to onPause, so events posted while the
 * page is paused are not received.
 */
package ir.renneno.chizz.android.ui.chat;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import ir.renneno.chizz.android.service.UserLoadedEvent;
import ir.renneno.chizz.android.ui.chat.event.ChatQueryEvent;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountEvent;
import ir.renneno.chizz.android.ui.pager.FeedBuilder;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * The launcher's chats page: one row a conversation with its last message and unread count, newest
 * first. A tap opens the chat; each new unread count reloads the list.
 */
public class ChatListFragment extends ListFragment {
    private ConversationAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here, before onResume runs, so loadConversations has an adapter to
        // hand to the callback.
        adapter = new ConversationAdapter(getActivity());
        setListAdapter(adapter);
        ListView listView = getListView();
        // The top padding comes from the TOP_OFFSET argument, or 0 when the fragment has no
        // arguments; with clipToPadding off, rows scroll under that strip instead of being cut at
        // it.
        listView.setPadding(0, getArguments() == null ? 0 : getArguments().getInt(FeedBuilder.TOP_OFFSET), 0, 0);
        listView.setClipToPadding(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        loadConversations();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void loadConversations() {
        EventBus.getDefault().post(new ChatQueryEvent("conversations", new JSONObject(), new ConversationsCallback(adapter)));
    }

    public void onEventMainThread(UnreadCountEvent event) {
        loadConversations();
    }

    public void onEventMainThread(UserLoadedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The chat is opened with the id from the row's "peer" object, the same key the adapter
        // uses to look up the name.
        ChatActivity.start(getActivity(), adapter.getItem(position).optJSONObject("peer").optString("id"));
    }
}
