/*
 * Builds one DAO per table for a session and registers each against its entity class, so
 * greenDAO's generic session calls can find the DAO for an entity; the getters hand out the same
 * DAO objects for the session's whole life.
 */
package ir.renneno.chizz.android.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one open database. */
public class DaoSession extends AbstractDaoSession {

    private final UserDao userDao;
    private final NotificationDao notificationDao;
    private final PostDao postDao;
    private final AnalyticsEventDao analyticsEventDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The DAOs are created before registration because registerDao needs the instances;
        // passing this session lets PostDao give Post entities the session they use to load their
        // author.
        userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this);
        notificationDao = new NotificationDao(config(daoConfigMap, NotificationDao.class, type), this);
        postDao = new PostDao(config(daoConfigMap, PostDao.class, type), this);
        analyticsEventDao = new AnalyticsEventDao(config(daoConfigMap, AnalyticsEventDao.class, type), this);
        registerDao(User.class, userDao);
        registerDao(Notification2.class, notificationDao);
        registerDao(Post.class, postDao);
        registerDao(AnalyticsEvent.class, analyticsEventDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's configuration untouched, so each session gets its own
        // identity scope of the requested type; a DAO class the master never registered gives null
        // here and fails.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public PostDao getPostDao() {
        return postDao;
    }

    public AnalyticsEventDao getAnalyticsEventDao() {
        return analyticsEventDao;
    }
}
