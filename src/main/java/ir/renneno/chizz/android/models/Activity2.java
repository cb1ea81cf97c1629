package ir.renneno.chizz.android.models;

/** One row of a user's activity feed: the fields of a notification, kept in no table. */
public class Activity2 {

    private final String scope;
    private final String meta;
    private final Long timestamp;

    public Activity2(String scope, String meta, Long timestamp) {
        this.scope = scope;
        this.meta = meta;
        this.timestamp = timestamp;
    }

    public EventContent getContent() {
        return new EventContent(scope, meta, timestamp);
    }
}
