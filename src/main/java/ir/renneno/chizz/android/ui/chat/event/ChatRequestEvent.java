package ir.renneno.chizz.android.ui.chat.event;

import ir.renneno.chizz.android.ui.chat.service.RpcClient;

import org.json.JSONObject;

/**
 * A one-off request to the chat server: the RPC method, its params and the callback that gets the answer.
 */
public class ChatRequestEvent {
    private final String method;
    private final JSONObject params;
    private final RpcClient.Callback callback;

    public ChatRequestEvent(String method, JSONObject params, RpcClient.Callback callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    public RpcClient.Callback getCallback() {
        return callback;
    }
}
