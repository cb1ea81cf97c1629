/*
 * Renders a ChatActivity's message list in a RecyclerView, one TextView bubble per message.
 * setMessages keeps the very list it is given and does not notify, so the caller must call the
 * RecyclerView notify methods itself after setting or changing the list. Each bind decides the
 * bubble's side and background by comparing the message's sender with the peer.
 */
package ir.renneno.chizz.android.ui.chat;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.ChatMessage;
import ir.renneno.chizz.android.ui.chat.model.ChatPeer;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat bubbles, oldest first: the peer's messages on the start side, one's own on the end side.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private final ChatActivity activity;
    private final ChatPeer peer;
    /**
     * Starts empty so getItemCount returns 0 before the first setMessages.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    public MessageAdapter(ChatActivity activity, ChatPeer peer) {
        this.activity = activity;
        this.peer = peer;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // A message counts as one's own whenever its sender is not the peer, so an unknown or null
        // sender id is drawn on the end side; the peer's id must be non-null here.
        boolean mine = !peer.getId().equals(message.getSenderId());
        holder.text.setText(message.getBody());
        holder.text.setBackgroundResource(mine ? R.drawable.chat_bubble_mine : R.drawable.chat_bubble_peer);
        ((FrameLayout.LayoutParams) holder.text.getLayoutParams()).gravity = mine ? Gravity.END : Gravity.START;
    }

    /**
     * Caches the bubble's TextView so that binding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.message_text);
        }
    }
}
