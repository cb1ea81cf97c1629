package ir.renneno.chizz.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The feed endpoints of the backend stand-in: post feeds, a user's favorites, actions and posts,
 * notifications with stats and seen marks, post votes, reports and removal, comments, and share
 * reports. A feed page (param "page", 10 items each) answers {"posts" | "notifications" |
 * "activities": [...], "has_more": bool}.
 */
class FeedHandlers {
    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.route("/v2/posts/feed/fresh", c -> posts(c, all(c), byCreated()));
        s.route("/v2/posts/feed/trending", c -> posts(c, all(c), byCount(c, "comments", "post")));
        s.route("/v2/posts/feed/top", c -> posts(c, all(c), byCount(c, "votes", "post")));
        s.route("/v2/account/favorites", c -> posts(c, favorites(c), byCreated()));
        s.route("/v2/account/posts", c -> posts(c, filter(c.store().posts, "user", c.param("user")), byCreated()));
        s.route("/v2/account/actions", FeedHandlers::actions);
        s.route("/v2/account/notifications", FeedHandlers::notifications);
        s.route("/v2/account/notifications/stats", FeedHandlers::stats);
        s.route("/v2/account/notifications/seen", FeedHandlers::seen);
        s.route("/v2/posts/vote", c -> vote(c, "post", c.store().posts));
        s.route("/v2/posts/report", c -> report(c, "post"));
        s.route("/v2/posts/share", c -> report(c, "share"));
        s.route("/v2/account/posts/remove", FeedHandlers::remove);
        s.route("/v2/comments", FeedHandlers::comments);
        s.route("/v2/comments/add", FeedHandlers::addComment);
        s.route("/v2/comments/vote", c -> vote(c, "comment", c.store().comments));
    }

    private static List<JSONObject> all(StubServer.Call c) {
        return new ArrayList<>(c.store().posts);
    }

    private static List<JSONObject> filter(List<JSONObject> records, String field, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : records) if (r.optString(field).equals(value)) list.add(r);
        return list;
    }

    private static int count(StubServer.Call c, String what, String field, String id) {
        int n = 0;
        for (JSONObject r : "votes".equals(what) ? c.store().votes : c.store().comments) {
            if (r.optString(field).equals(id) && r.optBoolean("value", true)) n++;
        }
        return n;
    }

    private static boolean voted(StubServer.Call c, JSONObject user, String field, String id) {
        if (user == null) return false;
        for (JSONObject v : filter(c.store().votes, field, id)) {
            if (v.optString("user").equals(user.optString("id")) && v.optBoolean("value")) return true;
        }
        return false;
    }

    private static Comparator<JSONObject> byCreated() {
        return (a, b) -> Long.compare(b.optLong("created"), a.optLong("created"));
    }

    private static Comparator<JSONObject> byCount(StubServer.Call c, String what, String field) {
        return Comparator.<JSONObject>comparingInt(p -> -count(c, what, field, p.optString("id"))).thenComparing(byCreated());
    }

    private static List<JSONObject> favorites(StubServer.Call c) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONObject user = c.store().user(c.param("user"));
        for (JSONObject p : c.store().posts) if (voted(c, user, "post", p.optString("id"))) list.add(p);
        return list;
    }

    /** Sends one page of the list, sorted, under the key. */
    private static void page(StubServer.Call c, String key, List<JSONObject> items) throws Exception {
        int page = c.json().optInt("page");
        JSONArray array = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(items.size(), (page + 1) * PAGE_SIZE); i++) array.put(items.get(i));
        c.ok(new JSONObject().put(key, array).put("has_more", items.size() > (page + 1) * PAGE_SIZE));
    }

    private static void posts(StubServer.Call c, List<JSONObject> posts, Comparator<JSONObject> order) throws Exception {
        posts.sort(order);
        JSONObject me = c.store().userByToken(c.param("token"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject p : posts) {
            String id = p.getString("id");
            JSONObject author = c.store().user(p.optString("user"));
            items.add(new JSONObject().put("id", id).put("caption", p.optString("caption"))
                    .put("label", p.optString("label").isEmpty() ? null : p.optString("label"))
                    .put("video_url", c.server.url(p.optString("video"))).put("thumbnail_url", c.server.url(p.optString("thumbnail")))
                    .put("video_width", p.opt("video_width")).put("video_height", p.opt("video_height"))
                    .put("like_count", count(c, "votes", "post", id)).put("comment_count", count(c, "comments", "post", id))
                    .put("liked", voted(c, me, "post", id)).put("outbound_url", p.isNull("outbound_url") ? null : p.optString("outbound_url"))
                    .put("ad", p.isNull("ad") ? null : p.optString("ad"))
                    .put("user", author == null ? null : c.store().publicUser(author, c.server)));
        }
        page(c, "posts", items);
    }

    /** An event row for the app: {id, scope, meta: {title, body, poster}, timestamp}. */
    private static JSONObject event(StubServer.Call c, String id, String scope, String title, String body, String postId, long time)
            throws Exception {
        JSONObject post = Store.find(c.store().posts, "id", postId);
        return new JSONObject().put("id", id).put("scope", scope).put("timestamp", time)
                .put("meta", new JSONObject().put("title", title).put("body", body)
                        .put("poster", post == null ? null : c.server.url(post.optString("thumbnail"))));
    }

    private static void actions(StubServer.Call c) throws Exception {
        String userId = c.param("user");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject cm : filter(c.store().comments, "user", userId)) {
            items.add(event(c, cm.getString("id"), "comment", cm.optString("body"), null, cm.optString("post"), cm.optLong("created")));
        }
        for (JSONObject v : filter(c.store().votes, "user", userId)) {
            JSONObject post = Store.find(c.store().posts, "id", v.optString("post"));
            if (post != null && v.optBoolean("value")) {
                items.add(event(c, "v" + post.getString("id"), "like", post.optString("caption"), null, post.getString("id"), post.optLong("created")));
            }
        }
        items.sort((a, b) -> Long.compare(b.optLong("timestamp"), a.optLong("timestamp")));
        page(c, "activities", items);
    }

    private static List<JSONObject> mine(StubServer.Call c, JSONObject user) {
        List<JSONObject> list = filter(c.store().notifications, "user", user.optString("id"));
        list.sort((a, b) -> Long.compare(b.optLong("timestamp"), a.optLong("timestamp")));
        return list;
    }

    private static void notifications(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : mine(c, user)) {
            items.add(event(c, n.getString("id"), n.optString("type"), n.optString("text"), null, n.optString("post"), n.optLong("timestamp")));
        }
        page(c, "notifications", items);
    }

    /** {"unseen": count of unseen notifications, "total": count of all}. */
    private static void stats(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        List<JSONObject> list = mine(c, user);
        int unseen = 0;
        for (JSONObject n : list) if (!n.optBoolean("seen")) unseen++;
        c.ok(new JSONObject().put("unseen", unseen).put("total", list.size()));
    }

    /** Marks every notification up to the timestamp seen. */
    private static void seen(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        long until = c.json().optLong("timestamp");
        for (JSONObject n : mine(c, user)) if (n.optLong("timestamp") <= until) n.put("seen", true);
        c.ok();
    }

    /** Sets the user's vote on a post or comment: {value, post | comment, token}. */
    private static void vote(StubServer.Call c, String field, List<JSONObject> records) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        String id = c.param(field);
        if (Store.find(records, "id", id) == null) {
            c.error(404, "not_found", "پیدا نشد");
            return;
        }
        for (JSONObject v : filter(c.store().votes, field, id)) {
            if (v.optString("user").equals(user.getString("id"))) c.store().votes.remove(v);
        }
        if (c.json().optBoolean("value")) {
            c.store().votes.add(new JSONObject().put("user", user.getString("id")).put(field, id).put("value", true));
        }
        c.ok(new JSONObject().put("count", count(c, "votes", field, id)));
    }

    private static void report(StubServer.Call c, String type) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        if (Store.find(c.store().posts, "id", c.param("post")) == null) {
            c.error(404, "not_found", "پست پیدا نشد");
            return;
        }
        c.store().reports.add(new JSONObject().put("by", user.getString("id")).put("post", c.param("post")).put("type", type));
        c.ok();
    }

    /** Only the author may remove a post. */
    private static void remove(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        JSONObject post = Store.find(c.store().posts, "id", c.param("post"));
        if (post == null || !post.optString("user").equals(user.getString("id"))) {
            c.error(403, "forbidden", "این پست مال شما نیست");
        } else {
            c.store().posts.remove(post);
            c.ok();
        }
    }

    /** {"comments": [{id, post, body, time, votes, voted, author}]}, oldest first. */
    private static void comments(StubServer.Call c) throws Exception {
        JSONObject me = c.store().userByToken(c.param("token"));
        List<JSONObject> list = filter(c.store().comments, "post", c.param("post"));
        list.sort((a, b) -> Long.compare(a.optLong("created"), b.optLong("created")));
        JSONArray array = new JSONArray();
        for (JSONObject cm : list) {
            String id = cm.getString("id");
            JSONObject author = c.store().user(cm.optString("user"));
            array.put(new JSONObject().put("id", id).put("post", cm.optString("post")).put("body", cm.optString("body"))
                    .put("time", cm.optLong("created")).put("votes", count(c, "votes", "comment", id))
                    .put("voted", voted(c, me, "comment", id))
                    .put("author", author == null ? null : c.store().publicUser(author, c.server)));
        }
        c.ok(new JSONObject().put("comments", array));
    }

    /** {body, parent?, post, token}: at most 160 characters. */
    private static void addComment(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        String body = c.param("body");
        if (Store.find(c.store().posts, "id", c.param("post")) == null) {
            c.error(404, "not_found", "پست پیدا نشد");
        } else if (body == null || body.trim().isEmpty() || body.length() > 160) {
            c.error(400, "bad_comment", "دیدگاه نادرست است");
        } else {
            JSONObject comment = new JSONObject().put("id", c.store().newId("c")).put("post", c.param("post"))
                    .put("user", user.getString("id")).put("body", body).put("parent", c.param("parent"))
                    .put("created", System.currentTimeMillis());
            c.store().comments.add(comment);
            c.ok(new JSONObject().put("comment", comment.getString("id")));
        }
    }
}
