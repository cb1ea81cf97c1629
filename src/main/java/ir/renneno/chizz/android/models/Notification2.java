/*
 * Plain mutable entity for one notification row, with a no-argument constructor plus setters and a
 * full constructor taking every column; getContent turns its scope, meta and timestamp into
 * display fields.
 */
package ir.renneno.chizz.android.models;

/**
 * Entity of table "NOTIFICATION". feed tells which feed the row was loaded for; meta is the JSON
 * text that EventContent reads.
 */
public class Notification2 {

    private Long id;
    /**
     * Holds the notification's own identifier as text, apart from the Long id.
     */
    private String notificationId;
    private String scope;
    private String meta;
    private Long timestamp;
    private Integer feed;

    public Notification2() {
    }

    public Notification2(Long id, String notificationId, String scope, String meta, Long timestamp,
                         Integer feed) {
        this.id = id;
        this.notificationId = notificationId;
        this.scope = scope;
        this.meta = meta;
        this.timestamp = timestamp;
        this.feed = feed;
    }

    public EventContent getContent() {
        // Built afresh on each call, so meta is parsed again each time; a null or unparsable meta
        // gives empty fields and a null timestamp counts as 0.
        return new EventContent(scope, meta, timestamp);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getFeed() {
        return feed;
    }

    public void setFeed(Integer feed) {
        this.feed = feed;
    }
}
