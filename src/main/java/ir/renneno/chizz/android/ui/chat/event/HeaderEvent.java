package ir.renneno.chizz.android.ui.chat.event;

import org.json.JSONObject;

/**
 * The chat toolbar's state for the open peer, as the server answers it: {"online", "muted"}.
 */
public class HeaderEvent {
    private final JSONObject status;

    public HeaderEvent(JSONObject status) {
        this.status = status;
    }

    public JSONObject getStatus() {
        return status;
    }
}
