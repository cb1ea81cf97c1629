/*
 * Owns a post's comment list and a Votes map per comment id, which CommentAdapter shares and
 * changes in place. load replaces the list from the server, fills each comment's Votes and sorts;
 * sort changes the order and sorts again. Both report to a callback when done. The class is its
 * own Comparator, so the order field must be set before Collections.sort runs.
 */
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a post's comments from the server and keeps them in one of two orders: 1 hottest (most
 * votes first), 0 newest, with each comment's votes and time as the server sent them.
 */
class CommentSorter implements Comparator<Comment> {
    /**
     * Mutable state per comment that the adapter reads and changes in place; time is the key for
     * newest-first sorting.
     */
    static class Votes {
        int count;
        boolean voted;
        long time;
    }

    private final Map<String, Votes> votes = new HashMap<>();
    private final Context context;
    private final String postId;
    private final List<Comment> comments = new ArrayList<>();
    /**
     * 1 sorts by vote count, then by time; any other value sorts by time alone.
     */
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

    Votes getVotes(String commentId) {
        Votes v = votes.get(commentId);
        // A missing entry is created and kept, so callers get a zeroed object for an unknown id
        // and their later changes persist.
        if (v == null) votes.put(commentId, v = new Votes());
        return v;
    }

    void sort(int order, CommentSortCallback callback) {
        this.order = order;
        // Sorts in place; with order 1 and equal counts, the comment with the larger time comes
        // first.
        Collections.sort(comments, this);
        callback.onSorted();
    }

    @Override
    public int compare(Comment a, Comment b) {
        Votes va = getVotes(a.getId());
        Votes vb = getVotes(b.getId());
        if (order == 1 && va.count != vb.count) {
            // Sorts by count from high to low. For example, counts 3 for a and 7 for b give 7 - 3
            // = 4, which is positive, so b comes first.
            return vb.count - va.count;
        }
        // Newest first; this also breaks ties in hottest order.
        return Long.compare(vb.time, va.time);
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
                // The previous list is dropped, but entries for comments no longer returned stay
                // in the map; each returned comment's entry is overwritten below.
                comments.clear();
                JSONArray list = response.optJSONArray("comments");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject c = list.optJSONObject(i);
                    comments.add(new Comment(c.optString("id"), c.optString("post"), c.optString("body"),
                            User.fromJson(c.optJSONObject("author"))));
                    // Server values replace any local vote state, including a vote shown before
                    // this reload.
                    Votes v = getVotes(c.optString("id"));
                    v.count = c.optInt("votes");
                    v.voted = c.optBoolean("voted");
                    v.time = c.optLong("time");
                }
                // Sorted with the current order, so a reload keeps the order the user chose.
                Collections.sort(comments, CommentSorter.this);
                callback.onLoaded(true);
            }

            @Override
            public void onFailure(int status, JSONObject response) {
                // On failure the old list stays in place and only the callback is told.
                callback.onLoaded(false);
            }
        });
    }
}
