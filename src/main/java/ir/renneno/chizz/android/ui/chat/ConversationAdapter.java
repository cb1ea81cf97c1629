/*
 * Binds each conversation JSON object to a recycled item_chat_peer row. The row shows the peer's
 * full name when UserRepository already has the user and the raw peer id otherwise, the text of
 * the last message's body, and an unread badge. The adapter keeps no state beyond ArrayAdapter's
 * own list, which ConversationsCallback replaces.
 */
package ir.renneno.chizz.android.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.service.UserRepository;

import org.json.JSONObject;

/**
 * Rows of the chats page, from the server's conversation list: {peer, lastMessage, unread}.
 */
public class ConversationAdapter extends ArrayAdapter<JSONObject> {

    public ConversationAdapter(Context context) {
        super(context, R.layout.item_chat_peer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_peer, parent, false);
        JSONObject conversation = getItem(position);
        String peerId = conversation.optJSONObject("peer").optString("id");
        // A null user means the profile is not loaded yet; the fragment redraws on
        // UserLoadedEvent, and the name replaces the id then.
        User user = UserRepository.getInstance().getUser(peerId);
        int unread = conversation.optInt("unread");
        ((TextView) view.findViewById(R.id.peer_name)).setText(user != null ? user.getFullName() : peerId);
        JSONObject body = conversation.optJSONObject("lastMessage").optJSONObject("body");
        ((TextView) view.findViewById(R.id.last_message)).setText(body == null ? "" : body.optString("text"));
        TextView unreadView = (TextView) view.findViewById(R.id.unread_count);
        unreadView.setText(String.valueOf(unread));
        // Visibility is set both ways because a recycled view may come from a row that had a
        // count; for example, unread 3 shows "3" and unread 0 hides the badge.
        unreadView.setVisibility(unread == 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
