package ir.renneno.chizz.android.ui.chat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a message as it is sent: its type ("text") and its text.
 */
public class MessageContent {
    private final String type;
    private final String body;

    public MessageContent(String type, String body) {
        this.type = type;
        this.body = body;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type).put("text", body);
    }
}
