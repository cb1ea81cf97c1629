package ir.renneno.chizz.android.models;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import ir.renneno.chizz.android.util.ApiClient;

/**
 * Entity of table "POST": one post of a feed. dbId is the row id, id the server's id; userId
 * points at the author's row in USER, feed at the feed the row was loaded for.
 */
public class Post {

    private Long dbId;
    private String id;
    private String caption;
    private String label;
    private String videoUrl;
    private String thumbnailUrl;
    private int videoWidth;
    private int videoHeight;
    private int likeCount;
    private int commentCount;
    private boolean liked;
    private String outboundUrl;
    private String ad;
    private Long userId;
    private Integer feed;

    private DaoSession daoSession;
    private User user;

    public Post() {
    }

    void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The author, loaded from USER by userId. */
    public User getUser() {
        if (daoSession != null && userId != null && (user == null || !userId.equals(user.getId()))) {
            user = daoSession.getUserDao().load(userId);
        }
        return user;
    }

    /** The author must be stored already (User.store), so that it has a row id. */
    public void setUser(User user) {
        this.user = user;
        this.userId = user == null ? null : user.getId();
    }

    /** Resolves the author before the post is shown. */
    public void prepare() {
        getUser();
    }

    /** Warms the caches with the thumbnail and the video, for a post about to be shown. */
    public void prefetch(Context context) {
        if (thumbnailUrl != null) {
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(thumbnailUrl), context);
        }
        if (videoUrl != null) {
            ApiClient.getInstance().startDownload(videoUrl, null);
        }
    }

    public boolean isLiked() {
        return liked;
    }

    /** A change of the like moves the like count with it. */
    public void setLiked(boolean liked) {
        if (this.liked != liked) {
            likeCount += liked ? 1 : -1;
        }
        this.liked = liked;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getOutboundUrl() {
        return outboundUrl;
    }

    public void setOutboundUrl(String outboundUrl) {
        this.outboundUrl = outboundUrl;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getFeed() {
        return feed;
    }

    public void setFeed(Integer feed) {
        this.feed = feed;
    }
}
