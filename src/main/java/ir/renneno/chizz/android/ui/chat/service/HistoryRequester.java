/*
 * Serves message lists to chat screens from one of two sources, chosen by ChatStatus. OFFLINE
 * answers at once from a per-peer cache. NEW calls the "history" RPC, parses the answer into
 * ChatMessage objects, stores them in the cache and then posts them. Both paths end in post, which
 * sends a MessageListEvent on the default EventBus. The cache is keyed by ChatPeer, whose equals
 * and hashCode compare id and type.
 */
package ir.renneno.chizz.android.ui.chat.service;

import ir.renneno.chizz.android.models.ChatMessage;
import ir.renneno.chizz.android.ui.chat.event.ChatStatus;
import ir.renneno.chizz.android.ui.chat.event.MessageListEvent;
import ir.renneno.chizz.android.ui.chat.model.ChatPeer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the history of a peer ("history" RPC, newest first) and keeps the last list of each peer
 * for OFFLINE requests. Each MessageListEvent gets a copy of its own.
 */
public class HistoryRequester {
    private final RpcClient rpcClient;
    /**
     * ConcurrentHashMap lets the RPC callback write while another thread reads; it rejects null
     * keys, so peer must be non-null.
     */
    private final Map<ChatPeer, List<ChatMessage>> cache = new ConcurrentHashMap<>();

    public HistoryRequester(RpcClient rpcClient) {
        this.rpcClient = rpcClient;
    }

    public void request(final ChatPeer peer, ChatStatus status) {
        if (status == ChatStatus.OFFLINE) {
            // A peer that was never fetched has no entry, so get returns null and post sends
            // nothing; the screen gets no event until it asks for NEW.
            post(peer, cache.get(peer));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("peer", peer.toJson());
        } catch (JSONException e) {
            // A JSONException here becomes an unchecked exception thrown to the caller of request.
            throw new RuntimeException("Failed to create params", e);
        }
        rpcClient.call("history", params, new RpcClient.Callback() {
            @Override
            public void onResponse(String error, JSONObject result) {
                // A failed call posts nothing and leaves the cached list as it was.
                if (error != null || result == null) return;
                List<ChatMessage> messages = new ArrayList<>();
                JSONArray array = result.optJSONArray("messages");
                // A missing "messages" array yields an empty list, which still replaces the cache
                // entry and is posted.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject message = array.optJSONObject(i);
                    JSONObject body = message.optJSONObject("body");
                    // Each entry becomes an id, a sender and the body text; a message without a
                    // "body" object gets "" as its text, so {"id":"7","sender":"u1"} gives
                    // ChatMessage("7","u1","").
                    messages.add(new ChatMessage(message.optString("id"), message.optString("sender"),
                            body == null ? "" : body.optString("text")));
                }
                cache.put(peer, messages);
                post(peer, messages);
            }
        });
    }

    private void post(ChatPeer peer, List<ChatMessage> messages) {
        if (messages != null) {
            // Each event gets a fresh ArrayList copy, so a receiver can change its list without
            // touching the cached one.
            EventBus.getDefault().post(new MessageListEvent(peer, new ArrayList<>(messages)));
        }
    }
}
