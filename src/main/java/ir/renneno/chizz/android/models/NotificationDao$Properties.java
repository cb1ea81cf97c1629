package ir.renneno.chizz.android.models;

/**
 * Properties of entity Notification.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class NotificationDao$Properties {
    /**
     * Indices 0–5 and column names must stay in step with createTable and the readEntity offsets.
     * Only id has the flag set, matching the one PRIMARY KEY column.
     */
    public final static b.a.a.g id = new b.a.a.g(0, Long.class, "id", true, "_id");
    public final static b.a.a.g notificationId = new b.a.a.g(1, String.class, "notificationId", false, "NOTIFICATION_ID");
    public final static b.a.a.g scope = new b.a.a.g(2, String.class, "scope", false, "SCOPE");
    public final static b.a.a.g meta = new b.a.a.g(3, String.class, "meta", false, "META");
    public final static b.a.a.g timestamp = new b.a.a.g(4, Long.class, "timestamp", false, "TIMESTAMP");
    public final static b.a.a.g feed = new b.a.a.g(5, Integer.class, "feed", false, "FEED");
}
