/*
 * Maps AnalyticsEvent to a two-column SQLite table for greenDAO: createTable and dropTable manage
 * the schema, bindValues writes an entity into a prepared insert or update statement, the
 * readEntity methods turn a cursor row back into an entity, and updateKeyAfterInsert stores the
 * new row id on the entity.
 */
package ir.renneno.chizz.android.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ANALYTICS_EVENT".
 */
public class AnalyticsEventDao extends AbstractDao<AnalyticsEvent, Long> {

    public static final String TABLENAME = "ANALYTICS_EVENT";

    public static class Properties {
        /**
         * Property ordinals are 0-based cursor columns in createTable's order; the bind indices in
         * bindValues are the same columns counted from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Json = new Property(1, String.class, "json", false, "JSON");
    }

    public AnalyticsEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // As an INTEGER PRIMARY KEY, _id is SQLite's row id, so an insert that leaves it NULL gets
        // the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"ANALYTICS_EVENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"JSON\" TEXT);"); // 1: json
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANALYTICS_EVENT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AnalyticsEvent entity) {
        // The statement is reused between entities; clearing first makes a null field go in as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String json = entity.getData();
        if (json != null) {
            stmt.bindString(2, json);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnalyticsEvent readEntity(Cursor cursor, int offset) {
        return new AnalyticsEvent(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, AnalyticsEvent entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(AnalyticsEvent entity, long rowId) {
        // Writes the id SQLite assigned back, so later updates and deletes of this entity find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnalyticsEvent entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
