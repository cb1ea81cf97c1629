/*
 * Maps User objects to rows of the SQLite table USER for greenDAO's AbstractDao, which calls the
 * overrides here when inserting, loading and updating users. The Properties ordinals, the CREATE
 * TABLE column order, the 1-based bind indexes and the offset+ordinal cursor reads must all agree
 * on one layout. The key lives in the "_id" column and is copied into the entity after insert. The
 * userHasPassword Boolean is kept as an INTEGER column holding 1 or 0.
 */
package ir.renneno.chizz.android.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (0) gives the column position in CREATE TABLE and the cursor offset; only
         * this property is flagged as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property fullName = new Property(3, String.class, "fullName", false, "FULL_NAME");
        public final static Property bio = new Property(4, String.class, "bio", false, "BIO");
        public final static Property profilePicture = new Property(5, String.class, "profilePicture", false, "PROFILE_PICTURE");
        /**
         * A Boolean entity field stored in an INTEGER column, converted in bindValues and
         * readEntity.
         */
        public final static Property userHasPassword = new Property(6, Boolean.class, "userHasPassword", false, "USER_HAS_PASSWORD");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix turns CREATE TABLE into a no-op when ifNotExists is true and the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite rejects a second row with the same non-null USER_ID, while several rows may have
        // NULL there; "_id INTEGER PRIMARY KEY" aliases the rowid, so a NULL id is filled in by
        // SQLite.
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
        // Clearing first makes every field skipped as null below bind as NULL instead of an
        // earlier entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is ordinal plus one because SQLite parameters start at 1.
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
 
        Boolean userHasPassword = entity.getUserHasPassword();
        if (userHasPassword != null) {
            // true binds 1 and false binds 0; a null Boolean leaves the column NULL.
            stmt.bindLong(7, userHasPassword ? 1L: 0L);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 0 the key
        // comes from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public User readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so NULL maps to null; for userHasPassword any
        // nonzero value reads as true, so 1 gives true, 0 gives false and NULL gives null.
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
     * Refills an existing User from the same columns and with the same conversions as the
     * constructor call above.
     */
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFullName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBio(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProfilePicture(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserHasPassword(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }
    
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies SQLite's assigned rowid into the entity, so a user inserted with a null id and
        // given rowid 7 gets id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(User entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks User objects as updateable for the base AbstractDao.
        return true;
    }
    
}
