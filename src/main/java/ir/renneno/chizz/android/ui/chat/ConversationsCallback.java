/*
 * Takes the conversations RPC answer and, unless the call failed, swaps the adapter's rows for the
 * answer's "conversations" array.
 */
package ir.renneno.chizz.android.ui.chat;

import ir.renneno.chizz.android.ui.chat.service.RpcClient;
import ir.renneno.chizz.android.util.DimensUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts the server's conversation list into the chats page, on the main thread.
 */
public class ConversationsCallback implements RpcClient.Callback {
    private final ConversationAdapter adapter;

    public ConversationsCallback(ConversationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(String error, JSONObject result) {
        final JSONArray conversations = result == null ? null : result.optJSONArray("conversations");
        // An error, a null result or a result without that array leaves the rows already on screen
        // unchanged.
        if (error != null || conversations == null) return;
        // The clear and the adds run later inside the posted Runnable, not on the thread that
        // delivered the answer.
        DimensUtils.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first means each answer replaces the whole list instead of appending to
                // it.
                adapter.clear();
                for (int i = 0; i < conversations.length(); i++) {
                    adapter.add(conversations.optJSONObject(i));
                }
            }
        });
    }
}
