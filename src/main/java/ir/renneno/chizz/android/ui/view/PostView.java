/*
 * Shows one feed post (video, caption, author picture, optional label, outbound link, like and
 * comment counts, and an ad) and sends the user's actions on it to the server. bind stores the
 * activity and its fragment manager, then bindPost copies the post into the child views. The
 * click, double-tap and dismiss handlers built in the constructor each receive this view and call
 * back into its package-level methods such as toggleLike, sharePost and showPostMenu. While
 * attached, the view is registered on the default EventBus, and popup menu choices come back as
 * ActionEvents filtered by a per-view tag. A like is applied locally and saved through the DAO
 * before the vote request is sent.
 */
package ir.renneno.chizz.android.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ads.AdView;
import ir.renneno.chizz.android.analytics.Tracker;
import ir.renneno.chizz.android.models.Post;
import ir.renneno.chizz.android.models.PostDao;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.dialog.DialogBuilder;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.sharing.ShareActivity;
import ir.renneno.chizz.android.ui.widgets.ActionEvent;
import ir.renneno.chizz.android.ui.widgets.PopupMenuBuilder;
import ir.renneno.chizz.android.ui.widgets.VideoPlaybackListener;
import ir.renneno.chizz.android.ui.widgets.VideoView;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.Logger;
import ir.renneno.chizz.android.util.SessionManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PostView extends ItemView<Post> implements VideoPlaybackListener {
    private final TextView commentCount;
    private final TextView label;
    private final TextView caption;
    private final View adDivider;
    private final View outboundLinkButton;
    private final ImageView likeIcon;
    private final TextView likeCount;
    private final SimpleDraweeView profilePicture;
    /**
     * Current post, null until the first bind; getPostId, hasOutboundLink, getMenuTag and the like
     * methods dereference it, so they need a bind first.
     */
    Post post;
    BaseActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Random suffix created lazily once per view and reused for every post bound to it.
     */
    private String menuSuffix;
    /**
     * Scheduled from dispatchDraw after a bind and cancelled on detach.
     */
    private Runnable hideTask = new HideTask(this);
    /**
     * Item after this one, or null when there is none; onPlaybackStart prefetches it.
     */
    private Post nextItem;

    VideoView videoView;
    final AdView adView;

    // --Constructors------------------------------------------------------------------------------

    public PostView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The other two constructors chain into this one, so all setup happens here. The layout
        // must be inflated into this LinearLayout before the findViewById calls, or they would
        // find nothing.
        super(context, attrs, defStyleAttr);

        // set properties
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOnClickListener(new ContentClickListener(this));

        // inflate layout
        LayoutInflater.from(getContext()).inflate(R.layout.view_post, this, true);

        // find views
        label = (TextView) findViewById(R.id.label);
        caption = (TextView) findViewById(R.id.caption);
        videoView = (VideoView) findViewById(R.id.video_view);
        // This view receives the player's callbacks; onPlaybackStart is the one handled here.
        videoView.setVideoPlaybackListener(this);
        likeIcon = (ImageView) findViewById(R.id.like);
        likeCount = (TextView) findViewById(R.id.like_count);
        View likeButton = findViewById(R.id.like_button);
        profilePicture = (SimpleDraweeView) findViewById(R.id.profile_picture);
        profilePicture.setOnClickListener(new ProfileClickListener(this));
        commentCount = (TextView) findViewById(R.id.comment_count);
        View commentButton = findViewById(R.id.comment_button);
        View moreButton = findViewById(R.id.more_button);
        View shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new ShareClickListener(this));
        outboundLinkButton = findViewById(R.id.outbound_link_button);
        outboundLinkButton.setOnClickListener(new OutboundLinkClickListener(this));
        adDivider = findViewById(R.id.ad_divider);

        // attach listeners
        likeButton.setOnClickListener(new LikeClickListener(this));
        videoView.setOnDoubleTapListener(new DoubleTapListener(this));
        commentButton.setOnClickListener(new CommentClickListener(this));
        moreButton.setOnClickListener(new MoreClickListener(this));

        adView = (AdView) findViewById(R.id.ad_view);
        // Dismissing the ad is reported to DismissListener, which holds this view.
        adView.setOnDismissListener(new DismissListener(this));
    }

    public PostView(Context context) {
        this(context, null);
    }

    public PostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // --UI Events---------------------------------------------------------------------------------

    private boolean drawn = true;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // bind resets drawn to false, so only the first draw after each bind schedules hideTask,
        // and only once a handler and a post exist. Removing the pending task first keeps at most
        // one queued, so a rebind restarts the 2000 ms wait instead of stacking runs.
        if (!drawn && getHandler() != null && post != null) {
            drawn = true;

            getHandler().removeCallbacks(hideTask);
            getHandler().postDelayed(hideTask, 2000);
        }
    }

    @Override
    public void bind(Post post, BaseActivity activity) {
        // Clearing the flag lets the next dispatchDraw schedule hideTask for the new post.
        drawn = false;
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();

        videoView.setActivity(activity);

        bindPost(post);
    }

    @Override
    public void setNextItem(Post item) {
        super.setNextItem(item);
        // Kept so onPlaybackStart can prefetch the following post.
        this.nextItem = item;
    }

    private void bindPost(Post post) {
        // The old URLs are read before this.post is replaced; on the first bind both are null.
        String oldVideoUrl = this.post == null ? null : this.post.getVideoUrl();
        String oldThumbnailUrl = this.post == null ? null : this.post.getThumbnailUrl();
        this.post = post;
        this.post.prepare();

        User user = post.getUser();

        // The player is prepared again only when the video URL or the thumbnail URL differs from
        // the previous post's. Binding a post whose two URLs equal the old ones leaves the player
        // as it is. A null thumbnail URL is passed on as a null Uri.
        if (!AppUtils.isEqual(post.getVideoUrl(), oldVideoUrl) || !AppUtils.isEqual(post.getThumbnailUrl(), oldThumbnailUrl)) {
            videoView.prepare(post.getThumbnailUrl() != null ? Uri.parse(post.getThumbnailUrl()) : null, Uri.parse(post.getVideoUrl()));
        }

        caption.setText(post.getCaption());
        // The author picture is hidden when the post has no user.
        profilePicture.setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user != null) {
            profilePicture.setImageURI(user.getProfilePictureUri());
        }

        if (post.getLabel() != null) {
            label.setText(post.getLabel());
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }

        outboundLinkButton.setVisibility(hasOutboundLink() ? View.VISIBLE : View.GONE);

        updateCounts();

        // The divider shows only when the post carries an ad; setAd is called with the post id
        // even when the ad is null.
        adDivider.setVisibility(post.getAd() != null ? VISIBLE : GONE);
        adView.setAd(post.getAd(), post.getId());
    }

    /**
     * The report item is always shown. The delete item is added only when the post has an author
     * whose id equals the signed-in user id. Both item ids must match the cases in onEvent(ActionEvent).
     */
    final void showPostMenu() {
        PopupMenuBuilder popupMenu = new PopupMenuBuilder(fragmentManager)
                .setTag(getMenuTag())
                .addItem(R.string.report_post, 31333);
        User postUser = post.getUser();
        // Only the signed-in user's own posts get the delete item, compared by user id.
        String myUserId = SessionManager.getUserId(getContext());
        if (postUser != null && postUser.getUserId().equals(myUserId)) {
            popupMenu.addItem(R.string.delete_post, 32789);
        }
        popupMenu.setGravity(Gravity.CENTER).show();
    }

    final void openOutboundLink() {
        // Does nothing when the post has no outbound URL. The click is tracked before the intent
        // starts, so it is counted even when no app can open the link and
        // ActivityNotFoundException is swallowed.
        if (hasOutboundLink()) {
            try {
                Tracker.trackOutboundClick(post.getId());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(post.getOutboundUrl()));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private boolean hasOutboundLink() {
        return post.getOutboundUrl() != null;
    }

    private void resizeVideo(int viewWidth) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

        // Height keeps the video's aspect ratio at the given width, and multiplying before
        // dividing keeps integer precision. For example, width 1080 with a 640x360 video gives
        // 1080*360/640 = 607.
        layoutParams.height = viewWidth * post.getVideoHeight() / post.getVideoWidth();
        layoutParams.width = viewWidth;

        videoView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The video size is set from the width the parent offers before super.onMeasure runs, so
        // the children are measured with the new layout params.
        resizeVideo(viewWidth);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // --Event listeners---------------------------------------------------------------------------

    public void onEvent(VideoPlayEvent event) {
        if (event.matches(this)) {
            // A matching VideoPlayEvent is answered by posting a new one that carries this view's
            // VideoView.
            EventBus.getDefault().post(new VideoPlayEvent(videoView));
        }
    }

    public void onEvent(ActionEvent actionEvent) {
        // ActionEvents reach every registered view. Only the view whose tag (post id plus this
        // view's suffix) matches reacts, and item ids other than the two menu items are ignored.
        if (getMenuTag().equals(actionEvent.getTag())) {
            switch (actionEvent.getItemId()) {
                case 31333:
                    reportPost();
                    break;
                case 32789:
                    confirmDelete();
                    break;
            }
        }
    }

    private void confirmDelete() {
        // Deletion starts only from the positive button, through ConfirmDeleteListener; the
        // negative button goes to CancelListener.
        new DialogBuilder(activity)
                .setMessage("آیا واقعا می\u200cخواهید پست خود را پاک کنید؟")
                .setPositiveButton("بله", new ConfirmDeleteListener(this))
                .setNegativeButton("خیر", new CancelListener(this)).show();
    }

    final void deletePost() {
        // The loading dialog is handed to DeleteCallback. The request body holds the session token
        // and the post id, and a JSONException is only printed, with the request still sent.
        final LoadingDialog loadingDialog = LoadingDialog.show(activity, "در حال حذف پست", "کمی صبر کنید");
        JSONObject params = new JSONObject();
        try {
            params.put("token", SessionManager.getToken(activity));
            params.put("post", post.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.post(activity, "https://app.example/v2/account/posts/remove", params, new DeleteCallback(this, activity, loadingDialog));
    }

    public void reportPost() {
        // When the device is offline, nothing happens: no dialog and no request.
        if (AppUtils.isOnline(activity)) {
            final LoadingDialog loadingDialog = LoadingDialog.show(activity, "در حال ارسال گزارش", "کمی صبر کنید");
            JSONObject params = new JSONObject();
            try {
                params.put("token", SessionManager.getToken(activity));
                params.put("post", post.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiClient.post(activity, "https://app.example/v2/posts/report", params, new ReportCallback(this, activity, loadingDialog));
        }
    }

    final void sharePost() {
        // The share press is tracked even when the user is not logged in.
        AppUtils.trackEvent(activity.getAnalyticsTracker(), "PostView Interaction", "shareButton", getPostId());
        try {
            // ShareActivity opens only for a logged-in user and receives both the local database
            // id and the server post id. Any exception while starting it is logged, not rethrown.
            if (SessionManager.isLoggedIn(activity)) {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("ShareActivity.EXTRA_ID", post.getDbId());
                intent.putExtra("ShareActivity.POST_ID", post.getId());
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            Logger.error("PostView", "Failed to share post.", ex);
        }
    }


    final void updateCounts() {
        likeCount.setText(AppUtils.formatCount(String.valueOf(post.getLikeCount())));
        commentCount.setText(AppUtils.formatCount(String.valueOf(post.getCommentCount())));
        // Boolean.TRUE.equals treats a null liked flag as not liked.
        likeIcon.setImageResource(Boolean.TRUE.equals(post.isLiked()) ? R.drawable.ic_like_checked : R.drawable.ic_like_unchecked);
    }

    private String getMenuTag() {
        // The suffix is generated once and kept across binds, so two views showing the same post
        // still get different tags.
        if (menuSuffix == null) {
            menuSuffix = UUID.randomUUID().toString();
        }
        return post.getId() + menuSuffix;
    }

    final void setLike(final boolean liked) {
        // Local state changes first: the liked flag is set, the row is updated through the DAO and
        // the counts are redrawn, all before the request. LikeCallback receives the previous flag
        // and the DAO.
        PostDao postDao = MainApplication.getInstance().getPostDao();

        // The previous flag is read before setLiked overwrites it.
        boolean wasLiked = post.isLiked();
        post.setLiked(liked);
        postDao.update(post);
        updateCounts();

        JSONObject params = new JSONObject();
        try {
            params.put("value", liked);
            params.put("post", post.getId());
            params.put("token", SessionManager.getToken(activity));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        String url = "https://app.example/v2/posts/vote/";
        ApiClient.post(activity, url, params, new LikeCallback(this, activity, wasLiked, postDao));
    }

    final void toggleLike() {
        // Flips the current liked flag through setLike, so it takes the same local-then-server
        // path.
        setLike(!post.isLiked());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered only while attached; onDetachedFromWindow unregisters it, so a
        // detached view gets no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending hideTask is dropped so it cannot run after the view leaves the window.
        // getHandler may be null here.
        if (getHandler() != null) {
            getHandler().removeCallbacks(hideTask);
        }
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public String getPostId() {
        return post.getId();
    }

    @Override
    public void onPlaybackStart() {
        // Every playback start tracks one view, then prefetches the item set by setNextItem, if
        // any.
        Tracker.trackView(getPostId());
        if (nextItem != null) {
            nextItem.prefetch(getContext());
        }
    }
}
