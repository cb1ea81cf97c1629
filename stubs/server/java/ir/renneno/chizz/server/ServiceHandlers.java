package ir.renneno.chizz.server;

import org.json.JSONObject;

/**
 * The service endpoints of the backend stand-in: the analytics log, the update check, the ad
 * server, and the files (thumbnails, videos, meme images, avatars, ad images, APKs) under /files/.
 */
class ServiceHandlers {

    static void register(StubServer s) {
        s.route("/v2/posts/log", ServiceHandlers::log);
        s.route("/update", ServiceHandlers::update);
        s.route("/saba_vision/ad", ServiceHandlers::ad);
        s.routePrefix("/files/", ServiceHandlers::file);
    }

    /** An analytics event with "token" (logged in) or "user_id" (anonymous) → {}; kept in analytics. */
    static void log(StubServer.Call c) throws Exception {
        JSONObject event = new JSONObject(c.json().toString());
        String token = c.param("token");
        JSONObject user = c.store().userByToken(token);
        if (token != null && user == null) {
            c.error(401, "invalid_token", "invalid token");
        } else if (user == null && c.param("user_id") == null) {
            c.error(400, "no_user", "token or user_id required");
        } else {
            event.remove("token");
            c.store().analytics.add(event.put("user", user != null ? user.getString("id") : c.param("user_id")));
            c.ok();
        }
    }

    /**
     * GET ?name=&channel=&flavour=&version= → {update_available: true, file, md5, description} when
     * the stored update of that package has a higher version code, else {update_available: false}.
     */
    static void update(StubServer.Call c) throws Exception {
        String version = c.param("version");
        JSONObject update = Store.find(c.store().updates, "name", c.param("name"));
        if (version == null) {
            c.error(400, "missing_fields", "name and version required");
        } else if (update == null || update.getInt("version_code") <= Integer.parseInt(version)) {
            c.ok(new JSONObject().put("update_available", false));
        } else {
            String file = update.getString("file");
            byte[] data = c.store().files.get(file.substring("/files/".length()));
            c.ok(new JSONObject().put("update_available", true).put("file", c.server.url(file))
                    .put("md5", update.optString("md5", Store.md5(data)))
                    .put("description", update.optString("description")));
        }
    }

    /** GET ?zone=&width=&height= → {image, link, title} of the zone's ad; counts the impression. */
    static void ad(StubServer.Call c) throws Exception {
        JSONObject ad = Store.find(c.store().ads, "zone", c.param("zone"));
        if (ad == null) {
            c.error(404, "no_ad", "no ad for this zone");
        } else {
            ad.put("impressions", ad.optInt("impressions") + 1);
            c.ok(new JSONObject().put("image", c.server.url(ad.getString("image")))
                    .put("link", ad.getString("link")).put("title", ad.optString("title")));
        }
    }

    static void file(StubServer.Call c) throws Exception {
        String name = c.path().substring("/files/".length());
        byte[] data = c.store().files.get(name);
        if (data == null) {
            c.error(404, "not_found", name);
        } else {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpeg") ? "image/jpeg"
                    : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "application/octet-stream";
            c.send(200, type, data);
        }
    }
}
