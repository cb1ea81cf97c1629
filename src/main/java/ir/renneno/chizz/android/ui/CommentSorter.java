package ir.renneno.chizz.android.ui;

import android.content.Context;

import ir.renneno.chizz.android.models.Comment;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a post's comments from the server and keeps them in one of two orders: 1 hottest (most
 * votes first), 0 newest.
 */
class CommentSorter implements Comparator<Comment> {
    private final Context context;
    private final String postId;
    private final List<Comment> comments = new ArrayList<>();
    private int order = 1;

    CommentSorter(Context context, String postId, List<Comment> comments) {
        this.context = context;
        this.postId = postId;
        if (comments != null) this.comments.addAll(comments);
    }

    int getOrder() {
        return order;
    }

    int size() {
        return comments.size();
    }

    Comment getCommentAt(int position) {
        return comments.get(position);
    }

    Comment findComment(String commentId) {
        for (Comment comment : comments) {
            if (comment.getId().equals(commentId)) return comment;
        }
        return null;
    }

    void sort(int order, CommentSortCallback callback) {
        this.order = order;
        Collections.sort(comments, this);
        callback.onSorted();
    }

    @Override
    public int compare(Comment a, Comment b) {
        if (order == 1 && a.getVoteCount() != b.getVoteCount()) {
            return b.getVoteCount() - a.getVoteCount();
        }
        return Long.compare(b.getTimestamp(), a.getTimestamp());
    }

    /** Asks for {"comments": [{id, post, body, time, votes, voted, author: {user}}]}. */
    void load(final CommentLoadCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("post", postId);
            body.put("token", SessionManager.getToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(context, "https://api.example/v2/comments/", body, new ApiCallback(context) {
            @Override
            public void onSuccess(JSONObject response) {
                comments.clear();
                JSONArray list = response.optJSONArray("comments");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject c = list.optJSONObject(i);
                    comments.add(new Comment(c.optString("id"), c.optString("post"), c.optString("body"),
                            User.fromJson(c.optJSONObject("author")), c.optLong("time"),
                            c.optInt("votes"), c.optBoolean("voted")));
                }
                Collections.sort(comments, CommentSorter.this);
                callback.onLoaded(true);
            }

            @Override
            public void onFailure(int status, JSONObject response) {
                callback.onLoaded(false);
            }
        });
    }
}
