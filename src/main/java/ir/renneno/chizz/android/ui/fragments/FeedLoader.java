/*
 * Links one server feed to the local DaoSession. load posts the feed's params plus the page number
 * and token to the url, and on success store turns the answer's arrays into Post, Notification2
 * and Activity2 objects, inserting posts and notifications into the cache under the feed key.
 * getItems reads those rows back and keeps them in cachedItems until the next successful load
 * clears it. Results reach the caller through Callback, and a non-empty page also posts a
 * ClassEvent on the default EventBus.
 */
package ir.renneno.chizz.android.ui.fragments;

import android.content.Context;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.events.ClassEvent;
import ir.renneno.chizz.android.models.Activity2;
import ir.renneno.chizz.android.models.DaoSession;
import ir.renneno.chizz.android.models.Notification2;
import ir.renneno.chizz.android.models.NotificationDao;
import ir.renneno.chizz.android.models.Post;
import ir.renneno.chizz.android.models.PostDao;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one feed (its url with its params) page by page from the server and keeps its posts and
 * notifications in the cache, where the feed's rows carry the feed's key. The answer is
 * {"posts" | "notifications" | "activities": [...], "has_more": bool}.
 */
public class FeedLoader {
    /**
     * onLoaded gets one page's items in answer order (posts, then notifications, then activities)
     * and the server's has_more flag, which is false when absent.
     */
    public interface Callback {
        void onLoaded(List<Object> items, boolean hasMore);

        void onFailed();
    }

    private final Context context;
    private final String url;
    private final JSONObject params;
    private final DaoSession cache;
    /**
     * Key that tags this feed's rows; the same url and params text give the same key, so a new
     * loader finds the rows an earlier one stored.
     */
    private final int feed;
    /**
     * Null until first read and after each successful load, which makes getItems query the cache
     * again.
     */
    private List<Object> cachedItems;

    public FeedLoader(Context context, String url, JSONObject params, DaoSession cache) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.cache = cache;
        this.feed = (url + params).hashCode();
    }

    /** The feed's items as the cache holds them, oldest row first. */
    public List<Object> getItems() {
        if (cachedItems == null) {
            cachedItems = new ArrayList<>();
            // Notifications come before posts, each group ordered by id rather than merged by
            // time; activities are not stored by store, so they never appear here.
            cachedItems.addAll(cache.getNotificationDao().queryBuilder()
                    .where(NotificationDao.Properties.feed.eq(feed))
                    .orderAsc(NotificationDao.Properties.id).list());
            cachedItems.addAll(cache.getPostDao().queryBuilder()
                    .where(PostDao.Properties.Feed.eq(feed))
                    .orderAsc(PostDao.Properties.Id).list());
        }
        return cachedItems;
    }

    /** The cached item at the position, or null past the end. */
    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        List<Object> items = getItems();
        // For example, with 3 cached items getItem(2) gives the third and getItem(3) gives null;
        // the cast is unchecked, so a wrong T fails at the caller's assignment, not here.
        return position < items.size() ? (T) items.get(position) : null;
    }

    /** Asks for the page (0 first); page 0 replaces the feed's cached rows. */
    public void load(final int page, final Callback callback) {
        JSONObject body;
        try {
            // Copies params through its string form so that page and token go only into this
            // request's body and never into the shared params.
            body = new JSONObject(params.toString());
            body.put("page", page);
            // The token is read on every call, so a login after the loader was built is picked up.
            body.put("token", SessionManager.getToken(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiClient.post(context, url, body, new ApiCallback(context) {
            @Override
            public void onSuccess(JSONObject response) {
                // Old rows are deleted only when page 0 succeeds, so a failed refresh keeps the
                // cache; the delete leaves entities already loaded attached.
                if (page == 0) {
                    cache.getPostDao().queryBuilder().where(PostDao.Properties.Feed.eq(feed))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    cache.getNotificationDao().queryBuilder().where(NotificationDao.Properties.feed.eq(feed))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                List<Object> items = store(response);
                // Clears the memo so the next getItems sees the deleted and newly inserted rows.
                cachedItems = null;
                callback.onLoaded(items, response.optBoolean("has_more"));
                // Listeners learn which model class changed; on a mixed page only the first item's
                // class is reported.
                if (!items.isEmpty()) {
                    EventBus.getDefault().post(new ClassEvent(items.get(0).getClass()));
                }
            }

            @Override
            public void onFailure(int status, JSONObject response) {
                callback.onFailed();
            }
        });
    }

    /**
     * Reads posts first, then notifications, then activities; a missing array counts as empty.
     */
    private List<Object> store(JSONObject response) {
        List<Object> items = new ArrayList<>();
        JSONArray posts = response.optJSONArray("posts");
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject postJson = posts.optJSONObject(i);
            Post post = new Post();
            post.setId(postJson.optString("id"));
            // optString with a null fallback leaves absent fields null rather than empty strings.
            post.setCaption(postJson.optString("caption", null));
            post.setLabel(postJson.optString("label", null));
            post.setVideoUrl(postJson.optString("video_url", null));
            post.setThumbnailUrl(postJson.optString("thumbnail_url", null));
            // Missing video dimensions default to 1, so neither is 0 when the server leaves them
            // out.
            post.setVideoWidth(postJson.optInt("video_width", 1));
            post.setVideoHeight(postJson.optInt("video_height", 1));
            post.setCommentCount(postJson.optInt("comment_count"));
            post.setLiked(postJson.optBoolean("liked"));
            post.setLikeCount(postJson.optInt("like_count"));
            post.setOutboundUrl(postJson.optString("outbound_url", null));
            post.setAd(postJson.optString("ad", null));
            post.setFeed(feed);
            if (postJson.has("user")) {
                post.setUser(User.store(User.fromJson(postJson.optJSONObject("user"))));
            }
            cache.getPostDao().insert(post);
            items.add(post);
        }
        JSONArray notifications = response.optJSONArray("notifications");
        for (int i = 0; notifications != null && i < notifications.length(); i++) {
            JSONObject notificationJson = notifications.optJSONObject(i);
            // meta is kept as its JSON text, or the string "null" when it is absent.
            Notification2 notification = new Notification2(null, notificationJson.optString("id"),
                    notificationJson.optString("scope"), String.valueOf(notificationJson.optJSONObject("meta")),
                    notificationJson.optLong("timestamp"), feed);
            cache.getNotificationDao().insert(notification);
            items.add(notification);
        }
        JSONArray activities = response.optJSONArray("activities");
        for (int i = 0; activities != null && i < activities.length(); i++) {
            JSONObject activityJson = activities.optJSONObject(i);
            // Activities are built but not inserted, so they come back only in this call's result;
            // a missing meta becomes the string "null".
            items.add(new Activity2(activityJson.optString("scope"),
                    String.valueOf(activityJson.optJSONObject("meta")), activityJson.optLong("timestamp")));
        }
        return items;
    }
}
