/*
 * Checks that the User, Notification2, Post and AnalyticsEvent DAOs write their entities and read
 * them back. Writes go through the application's session or DAO accessors. Reads go through a
 * second session on the same database, so the assertions test the stored columns rather than
 * objects held in memory.
 */
package ir.renneno.chizz.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ir.renneno.chizz.android.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void eachDaoWritesAndReadsBackItsEntity() {
        DaoSession session = MainApplication.getDaoSession();
        // Reads go through a session without an identity scope, so they come from the table.
        DaoSession read = new DaoMaster(session.getDatabase()).newSession(IdentityScopeType.None);

        // A user stored twice under one server id keeps one row, which fromCache finds.
        User author = User.store(new User(null, "u1", "ali", "Ali", "bio", "http://x/p.png", true));
        User renamed = User.store(new User(null, "u1", "ali2", "Ali R", null, null, null));
        // Both calls resolve to the same local row id, keyed by the server id "u1".
        assertEquals(author.getId(), renamed.getId());
        assertEquals("ali2", User.fromCache("u1").getUsername());
        User readUser = read.getUserDao().load(author.getId());
        assertEquals("Ali R", readUser.getFullName());
        assertEquals(null, readUser.getUserHasPassword());
        assertEquals(1, read.getUserDao().count());

        Notification2 notification = new Notification2(null, "n1", "like", "{\"title\":\"t\"}", 5L, 2);
        session.getNotificationDao().insert(notification);
        Notification2 readNotification = read.getNotificationDao().load(notification.getId());
        assertEquals("n1", readNotification.getNotificationId());
        assertEquals(Integer.valueOf(2), readNotification.getFeed());
        assertEquals("t", readNotification.getContent().getTitle().toString());

        Post post = new Post();
        post.setId("p1");
        post.setVideoHeight(360);
        post.setLikeCount(3);
        post.setUser(renamed);
        PostDao postDao = MainApplication.getInstance().getPostDao();
        postDao.insert(post);
        post.setLiked(true);
        postDao.update(post);
        // The Id property is matched against getDbId because setId holds the server id "p1", which
        // readPost.getId() returns separately.
        Post readPost = read.getPostDao().queryBuilder().where(PostDao.Properties.Id.eq(post.getDbId())).unique();
        assertEquals("p1", readPost.getId());
        assertTrue(readPost.isLiked());
        // The like count was set to 3 and nothing else changed it before the update, so marking
        // the post liked is what stores 4.
        assertEquals(4, readPost.getLikeCount());
        assertEquals(360, readPost.getVideoHeight());
        assertEquals("ali2", readPost.getUser().getUsername());

        AnalyticsEventDao eventDao = session.getAnalyticsEventDao();
        // The event is inserted with an explicit negative key, and the read session finds it with
        // a one-row query.
        eventDao.insert(new AnalyticsEvent(-7L, "{\"post\":\"p1\"}"));
        List<AnalyticsEvent> events = read.getAnalyticsEventDao().queryBuilder().limit(1).build().list();
        assertEquals("p1", events.get(0).getJson().optString("post"));
        eventDao.delete(events.get(0));
        // After the delete, a one-row query on the writing session comes back empty.
        assertFalse(eventDao.queryBuilder().limit(1).build().list().iterator().hasNext());
    }
}
