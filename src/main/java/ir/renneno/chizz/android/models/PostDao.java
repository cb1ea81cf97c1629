/*
 * Maps Post to the fifteen-column POST table for greenDAO: createTable builds the table and an
 * index on feed and row id, bindValues writes a Post into a prepared statement through the
 * null-aware bind helper, the readEntity methods rebuild a Post from a cursor row, and
 * attachEntity gives each Post the session it needs to load its author lazily. The key is the row
 * id dbId, not the post's id column.
 */
package ir.renneno.chizz.android.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "POST".
 */
public class PostDao extends AbstractDao<Post, Long> {

    public static final String TABLENAME = "POST";

    /**
     * Properties of entity Post; indices follow the column order of createTable.
     */
    public static class Properties {
        /**
         * Ordinals are 0-based cursor offsets in createTable's column order; bindValues uses the
         * same column plus one, e.g. Feed is ordinal 14 and bind index 15.
         */
        public final static Property Id = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property PostId = new Property(1, String.class, "id", false, "POST_ID");
        public final static Property Caption = new Property(2, String.class, "caption", false, "CAPTION");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property VideoUrl = new Property(4, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property ThumbnailUrl = new Property(5, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property VideoWidth = new Property(6, int.class, "videoWidth", false, "VIDEO_WIDTH");
        public final static Property VideoHeight = new Property(7, int.class, "videoHeight", false, "VIDEO_HEIGHT");
        public final static Property LikeCount = new Property(8, int.class, "likeCount", false, "LIKE_COUNT");
        public final static Property CommentCount = new Property(9, int.class, "commentCount", false, "COMMENT_COUNT");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public final static Property Liked = new Property(10, boolean.class, "liked", false, "LIKED");
        public final static Property OutboundUrl = new Property(11, String.class, "outboundUrl", false, "OUTBOUND_URL");
        public final static Property Ad = new Property(12, String.class, "ad", false, "AD");
        public final static Property UserId = new Property(13, Long.class, "userId", false, "USER_ID");
        public final static Property Feed = new Property(14, Integer.class, "feed", false, "FEED");
    }

    /**
     * Kept so attachEntity can hand it to each Post.
     */
    private final DaoSession daoSession;

    public PostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"POST\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: dbId
                "\"POST_ID\" TEXT," + // 1: id
                "\"CAPTION\" TEXT," + // 2: caption
                "\"LABEL\" TEXT," + // 3: label
                "\"VIDEO_URL\" TEXT," + // 4: videoUrl
                "\"THUMBNAIL_URL\" TEXT," + // 5: thumbnailUrl
                "\"VIDEO_WIDTH\" INTEGER NOT NULL," + // 6: videoWidth
                "\"VIDEO_HEIGHT\" INTEGER NOT NULL," + // 7: videoHeight
                "\"LIKE_COUNT\" INTEGER NOT NULL," + // 8: likeCount
                "\"COMMENT_COUNT\" INTEGER NOT NULL," + // 9: commentCount
                "\"LIKED\" INTEGER NOT NULL," + // 10: liked
                "\"OUTBOUND_URL\" TEXT," + // 11: outboundUrl
                "\"AD\" TEXT," + // 12: ad
                "\"USER_ID\" INTEGER," + // 13: userId
                "\"FEED\" INTEGER);"); // 14: feed
        // Indexing FEED then _id lets the rows of one feed be found and read in row-id order
        // without a full scan; the same IF NOT EXISTS guard applies to the index.
        db.execSQL("CREATE INDEX " + constraint + "PostFeed ON POST (\"FEED\",\"_id\");");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's PostFeed index along with it.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Post entity) {
        // Needed because bind skips nulls: without clearing, a null column would keep the value
        // bound for the previous entity.
        stmt.clearBindings();
        bind(stmt, 1, entity.getDbId());
        bind(stmt, 2, entity.getId());
        bind(stmt, 3, entity.getCaption());
        bind(stmt, 4, entity.getLabel());
        bind(stmt, 5, entity.getVideoUrl());
        bind(stmt, 6, entity.getThumbnailUrl());
        // The NOT NULL columns come from primitives and are always bound.
        stmt.bindLong(7, entity.getVideoWidth());
        stmt.bindLong(8, entity.getVideoHeight());
        stmt.bindLong(9, entity.getLikeCount());
        stmt.bindLong(10, entity.getCommentCount());
        stmt.bindLong(11, entity.isLiked() ? 1L : 0L);
        bind(stmt, 12, entity.getOutboundUrl());
        bind(stmt, 13, entity.getAd());
        bind(stmt, 14, entity.getUserId());
        bind(stmt, 15, entity.getFeed());
    }

    @Override
    protected void attachEntity(Post entity) {
        super.attachEntity(entity);
        // Without a session, Post.getUser cannot load from USER and keeps returning whatever user
        // was set by hand.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return getLong(cursor, offset + 0);
    }

    @Override
    public Post readEntity(Cursor cursor, int offset) {
        Post entity = new Post();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Post entity, int offset) {
        // Nullable INTEGER columns go through getLong or an isNull check, since a plain Cursor
        // getter cannot give null.
        entity.setDbId(getLong(cursor, offset + 0));
        entity.setId(cursor.getString(offset + 1));
        entity.setCaption(cursor.getString(offset + 2));
        entity.setLabel(cursor.getString(offset + 3));
        entity.setVideoUrl(cursor.getString(offset + 4));
        entity.setThumbnailUrl(cursor.getString(offset + 5));
        entity.setVideoWidth(cursor.getInt(offset + 6));
        entity.setVideoHeight(cursor.getInt(offset + 7));
        entity.setCommentCount(cursor.getInt(offset + 9));
        // setLiked runs before setLikeCount on purpose: setLiked moves the count when the flag
        // changes, and setLikeCount then overwrites it with the stored value. For a row with LIKED
        // 1 and LIKE_COUNT 7, the count goes 0, 1, then 7; the other way round it would end at 8.
        entity.setLiked(cursor.getShort(offset + 10) != 0);
        entity.setLikeCount(cursor.getInt(offset + 8));
        entity.setOutboundUrl(cursor.getString(offset + 11));
        entity.setAd(cursor.getString(offset + 12));
        entity.setUserId(getLong(cursor, offset + 13));
        entity.setFeed(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
    }

    /** Binds a value, or leaves NULL for null. */
    private static void bind(SQLiteStatement stmt, int index, Object value) {
        // Strings are bound as text and any Number, such as a Long id or Integer feed, as an
        // integer; another type would fail the cast.
        if (value instanceof String) {
            stmt.bindString(index, (String) value);
        } else if (value != null) {
            stmt.bindLong(index, ((Number) value).longValue());
        }
    }

    private static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    protected Long updateKeyAfterInsert(Post entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setDbId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Post entity) {
        // The key is the row id, so a Post never inserted has a null key even when it has a post
        // id.
        return entity == null ? null : entity.getDbId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
