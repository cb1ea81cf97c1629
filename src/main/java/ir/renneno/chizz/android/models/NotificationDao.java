/*
 * Maps Notification2 objects to rows of the SQLite table NOTIFICATION for greenDAO's AbstractDao,
 * which drives the insert, load and update cycle by calling the overrides here. The column layout
 * is repeated in four places that must agree: the Properties ordinals, the CREATE TABLE column
 * order, the 1-based bind indexes in bindValues, and the offset+ordinal cursor reads in both
 * readEntity methods. The key is the "_id" column, held in the entity's id field and written back
 * after insert.
 */
package ir.renneno.chizz.android.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTIFICATION".
 */
public class NotificationDao extends AbstractDao<Notification2, Long> {

    public static final String TABLENAME = "NOTIFICATION";

    /**
     * Properties of entity Notification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (0) is both the column position in CREATE TABLE and the cursor offset used
         * when reading; only this property is flagged as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property notificationId = new Property(1, String.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property scope = new Property(2, String.class, "scope", false, "SCOPE");
        public final static Property meta = new Property(3, String.class, "meta", false, "META");
        public final static Property timestamp = new Property(4, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property feed = new Property(5, Integer.class, "feed", false, "FEED");
    }

    public NotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the table and for the FEED index, so both statements run
        // again harmlessly only when ifNotExists is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As "_id INTEGER PRIMARY KEY" the column aliases SQLite's rowid, so a row inserted with
        // NULL there gets a key assigned by SQLite; the index that follows orders rows by FEED and
        // then _id.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NOTIFICATION_ID\" TEXT," + // 1: notificationId
                "\"SCOPE\" TEXT," + // 2: scope
                "\"META\" TEXT," + // 3: meta
                "\"TIMESTAMP\" INTEGER," + // 4: timestamp
                "\"FEED\" INTEGER);"); // 5: feed
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "NotificationFeed ON NOTIFICATION" +
                " (\"FEED\",\"_id\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, Notification2 entity) {
        // Clearing first means any field skipped below as null stays NULL in SQLite instead of
        // keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so each bind index is the property ordinal plus one;
            // id ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }
 
        String notificationId = entity.getNotificationId();
        if (notificationId != null) {
            stmt.bindString(2, notificationId);
        }
 
        String scope = entity.getScope();
        if (scope != null) {
            stmt.bindString(3, scope);
        }
 
        String meta = entity.getMeta();
        if (meta != null) {
            stmt.bindString(4, meta);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp);
        }
 
        Integer feed = entity.getFeed();
        if (feed != null) {
            // The Integer feed is widened to long because SQLiteStatement only binds integers as
            // long.
            stmt.bindLong(6, feed);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start; with offset 0, column 0
        // holds "_id".
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public Notification2 readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before reading, so a NULL comes back as null instead
        // of whatever getLong, getString or getInt return for it.
        Notification2 entity = new Notification2(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // notificationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // scope
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // meta
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // timestamp
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // feed
        );
        return entity;
    }

    /**
     * Refills an existing object from the same columns in the same order as the constructor call
     * above.
     */
    public void readEntity(Cursor cursor, Notification2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNotificationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScope(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMeta(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFeed(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }
    
    protected Long updateKeyAfterInsert(Notification2 entity, long rowId) {
        // Stores the rowid SQLite just assigned, so an entity inserted with a null id and given
        // rowid 42 ends up with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(Notification2 entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks Notification2 objects as updateable for the base AbstractDao.
        return true;
    }
    
}
