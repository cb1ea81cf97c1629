package ir.renneno.chizz.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The publishing endpoints of the backend stand-in: the meme list (meme images are served under
 * /files/) and posting a photo or video, which adds the post to the feeds.
 */
class PublishHandlers {

    static void register(StubServer s) {
        s.route("/v2/posts/memes", PublishHandlers::memes);
        s.route("/v2/account/posts/add", PublishHandlers::addPost);
    }

    /** {token} → {memes: [{name, description, image, samples: [{caption, image}]}]}, image urls absolute. */
    static void memes(StubServer.Call c) throws Exception {
        JSONArray memes = new JSONArray();
        for (JSONObject meme : c.store().memes) {
            JSONArray samples = new JSONArray();
            JSONArray stored = meme.getJSONArray("samples");
            for (int i = 0; i < stored.length(); i++) {
                JSONObject sample = stored.getJSONObject(i);
                samples.put(new JSONObject().put("caption", sample.getString("caption"))
                        .put("image", c.server.url(sample.getString("image"))));
            }
            memes.put(new JSONObject().put("name", meme.getString("name"))
                    .put("description", meme.getString("description"))
                    .put("image", c.server.url(meme.getString("image")))
                    .put("samples", samples));
        }
        c.ok(new JSONObject().put("memes", memes));
    }

    /**
     * multipart {caption, watermark ("left"|"right"), type ("image"|"video"), token, sdk, media
     * (file)} → {post: {id}}; the post goes first in the feeds.
     */
    static void addPost(StubServer.Call c) throws Exception {
        JSONObject user = c.requireUser();
        if (user == null) return;
        StubServer.Part media = c.parts().get("media");
        String type = c.param("type");
        String watermark = c.param("watermark");
        if (media == null || media.data.length == 0 || !("image".equals(type) || "video".equals(type))) {
            c.error(400, "bad_media", "فایل ارسالی معتبر نیست");
        } else if (!"left".equals(watermark) && !"right".equals(watermark)) {
            c.error(400, "bad_watermark", "محل واترمارک معتبر نیست");
        } else {
            List<JSONObject> posts = c.store().posts;
            String id = c.store().newId("p");
            String file = id + "-" + media.filename;
            c.store().files.put(file, media.data);
            JSONObject post = new JSONObject().put("id", id).put("user", user.getString("id"))
                    .put("caption", c.param("caption")).put("type", type).put("watermark", watermark)
                    .put("created", System.currentTimeMillis()).put("video".equals(type) ? "video" : "thumbnail", "/files/" + file)
                    .put("outbound_url", JSONObject.NULL).put("ad", JSONObject.NULL);
            BufferedImage image = "image".equals(type) ? ImageIO.read(new ByteArrayInputStream(media.data)) : null;
            int[] size = image != null ? new int[] {image.getWidth(), image.getHeight()}
                    : "video".equals(type) ? trackSize(media.data, 0, media.data.length) : null;
            if (size != null) {
                post.put("video_width", size[0]).put("video_height", size[1]);
            }
            posts.add(0, post);
            c.ok(new JSONObject().put("post", new JSONObject().put("id", id)));
        }
    }

    /**
     * Width and height of the first MP4 track that has a picture, read from its track header
     * (moov/trak/tkhd, whose last 8 bytes are the 16.16 fixed-point width and height); null when
     * the bytes from..to hold none.
     */
    static int[] trackSize(byte[] data, int from, int to) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int at = from;
        while (at + 8 <= to) {
            long size = buffer.getInt(at) & 0xFFFFFFFFL;
            String kind = new String(data, at + 4, 4, StandardCharsets.ISO_8859_1);
            if (size == 1 && at + 16 <= to) size = buffer.getLong(at + 8);
            else if (size == 0) size = to - at;
            if (size < 8 || size > to - at) return null;
            int end = at + (int) size;
            if (kind.equals("moov") || kind.equals("trak")) {
                int[] found = trackSize(data, at + 8, end);
                if (found != null) return found;
            } else if (kind.equals("tkhd") && size >= 92) {
                int width = buffer.getInt(end - 8) >>> 16;
                int height = buffer.getInt(end - 4) >>> 16;
                if (width > 0 && height > 0) return new int[] {width, height};
            }
            at = end;
        }
        return null;
    }
}
