/*
 * Sets up greenDAO for the app's four tables: the constructor registers one DAO class per table
 * against an open database, the static methods create or drop all of them together, and newSession
 * builds a DaoSession from the registered configurations. OpenHelper opens the database file and
 * runs table creation or upgrade.
 */
package ir.renneno.chizz.android.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Opens the app's database: creates its tables and hands out sessions. */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes an existing database go through OpenHelper.onUpgrade, which deletes all
     * stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(PostDao.class);
        registerDaoClass(AnalyticsEventDao.class);
    }

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        AnalyticsEventDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        UserDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        PostDao.dropTable(db, ifExists);
        AnalyticsEventDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one entity object per key for the life of the session, so loading
        // the same row twice gives the same object.
        return newSession(IdentityScopeType.Session);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first open; a newer schema drops and recreates them. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // No migration: every table's data, including unsent analytics events, is lost on
            // upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
