package ir.renneno.chizz.android.ui.view;

import ir.renneno.chizz.android.models.PostDao;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.util.ApiCallback;

import org.json.JSONObject;

/**
 * The like showed at once; when the server refuses it, the post goes back to how it was.
 */
class LikeCallback extends ApiCallback {
    private final PostView view;
    private final boolean wasLiked;
    private final PostDao postDao;

    LikeCallback(PostView view, BaseActivity activity, boolean wasLiked, PostDao postDao) {
        super(activity);
        this.view = view;
        this.wasLiked = wasLiked;
        this.postDao = postDao;
    }

    @Override
    public void onSuccess(JSONObject response) {
    }

    @Override
    public void onFailure(int status, JSONObject response) {
        view.post.setLiked(wasLiked);
        postDao.update(view.post);
        view.updateCounts();
    }
}
