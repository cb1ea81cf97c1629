package ir.renneno.chizz.android.ui.chat.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The other side of a chat: an id and its type ("user"). Two peers are equal when both match.
 */
public class ChatPeer {
    private final String id;
    private final String type;

    public ChatPeer(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("type", type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChatPeer)) return false;
        ChatPeer other = (ChatPeer) o;
        return String.valueOf(id).equals(String.valueOf(other.id)) && String.valueOf(type).equals(String.valueOf(other.type));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode() * 31 + String.valueOf(type).hashCode();
    }
}
