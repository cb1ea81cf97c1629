package ir.renneno.chizz.android.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "USER".
 */
public class UserDao extends b.a.a.a_2 {

    public static final String TABLENAME = "USER";

    /**
     * Untyped overrides cast to User and forward to the typed methods below, so any other entity
     * type throws ClassCastException.
     */
    @Override
    public Object a(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((User) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (User) entity);
    }

    @Override
    public Object b(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object i(Object entity) {
        return getKey((User) entity);
    }

    public UserDao(b.a.a.b.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With false, calling this when the table already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is UNIQUE, so a second row with the same userId fails to insert, while several
        // rows may still have a NULL userId. Column order must match bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT UNIQUE ," + // 1: userId
                "\"USERNAME\" TEXT," + // 2: username
                "\"FULL_NAME\" TEXT," + // 3: fullName
                "\"BIO\" TEXT," + // 4: bio
                "\"PROFILE_PICTURE\" TEXT," + // 5: profilePicture
                "\"USER_HAS_PASSWORD\" INTEGER);"); // 6: userHasPassword
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Reset so that unset fields bind as NULL, not as values left over from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(4, fullName);
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(5, bio);
        }
 
        String profilePicture = entity.getProfilePicture();
        if (profilePicture != null) {
            stmt.bindString(6, profilePicture);
        }
 
        // The Boolean is stored as 1 or 0 in an INTEGER column, and null stays NULL.
        Boolean userHasPassword = entity.getUserHasPassword();
        if (userHasPassword != null) {
            stmt.bindLong(7, userHasPassword ? 1L: 0L);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public User readEntity(Cursor cursor, int offset) {
        // Any nonzero stored value reads back as true and NULL reads back as null, so
        // userHasPassword has three states.
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fullName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bio
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // profilePicture
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // userHasPassword
        );
        return entity;
    }
    
    /**
     * _id aliases SQLite's rowid, so the rowId from the insert becomes the entity's id.
     */
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean h() {
        return true;
    }
    
}
