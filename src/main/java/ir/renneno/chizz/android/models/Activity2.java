package ir.renneno.chizz.android.models;

/** One row of a user's activity feed; the same fields as Notification2, kept in no table. */
public class Activity2 {

    private String id;
    private String scope;
    private String meta;
    private Long timestamp;

    public Activity2(String id, String scope, String meta, Long timestamp) {
        this.id = id;
        this.scope = scope;
        this.meta = meta;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getScope() {
        return scope;
    }

    public String getMeta() {
        return meta;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public EventContent getContent() {
        return new EventContent(scope, meta, timestamp);
    }
}
