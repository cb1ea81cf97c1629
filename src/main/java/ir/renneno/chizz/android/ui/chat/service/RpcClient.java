package ir.renneno.chizz.android.ui.chat.service;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * Calls on the chat server: a call is a socket.io emit of the method name with its params, and the
 * server's ack carries (error, result).
 */
public class RpcClient {
    private final Socket socket;

    public RpcClient(Socket socket) {
        this.socket = socket;
    }

    public void call(String method, JSONObject params, final Callback callback) {
        socket.emit(method, new Object[]{params}, new Ack() {
            @Override
            public void call(Object... args) {
                Object error = args.length > 0 ? args[0] : null;
                Object result = args.length > 1 ? args[1] : null;
                if (callback != null) {
                    callback.onResponse(error == null || error == JSONObject.NULL ? null : error.toString(),
                            result instanceof JSONObject ? (JSONObject) result : null);
                }
            }
        });
    }

    /**
     * Gets the answer of one call on the socket's thread: error is null when the call succeeded.
     */
    public interface Callback {
        void onResponse(String error, JSONObject result);
    }
}
