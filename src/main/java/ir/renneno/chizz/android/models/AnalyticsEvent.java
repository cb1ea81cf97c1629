package ir.renneno.chizz.android.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Entity of table "ANALYTICS_EVENT": one analytics event waiting to be sent, as JSON text. */
public class AnalyticsEvent {

    private Long id;
    private String json;

    public AnalyticsEvent() {
    }

    public AnalyticsEvent(Long id, String json) {
        this.id = id;
        this.json = json;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** A fresh parse of the stored text, or an empty object if it is no JSON. */
    public JSONObject getJson() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    String getData() {
        return json;
    }

    void setData(String json) {
        this.json = json;
    }
}
