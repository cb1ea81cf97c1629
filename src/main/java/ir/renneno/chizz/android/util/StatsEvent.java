package ir.renneno.chizz.android.util;

import org.json.JSONObject;

/** Bus event carrying the account's notification stats as the server sent them. */
public class StatsEvent {

    private final JSONObject stats;

    public StatsEvent(JSONObject stats) {
        this.stats = stats;
    }

    public JSONObject getStats() {
        return stats;
    }
}
