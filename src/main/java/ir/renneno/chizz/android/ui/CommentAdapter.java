/*
 * Adapter for the comment list. It reads rows and vote counts from the CommentSorter it owns and
 * keeps a single selected position, where -1 means none. Each selection change repaints the rows
 * and asks the activity to update its toolbars. A vote changes the shared Votes entry at once,
 * then goes to the server, and a refused request restores the earlier state, so the list shows the
 * change before the answer arrives.
 */
package ir.renneno.chizz.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.Comment;
import ir.renneno.chizz.android.util.ApiCallback;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one post, with at most one selected. A vote shows at once and is taken back
 * when the server refuses it.
 */
class CommentAdapter extends BaseAdapter {
    private final CommentActivity activity;
    private final CommentSorter sorter;
    /**
     * -1 means no selection; clearSelection leaves selection mode by calling select(-1).
     */
    private int selectedPosition = -1;

    CommentAdapter(CommentActivity activity, String postId, List<Comment> comments) {
        this.activity = activity;
        this.sorter = new CommentSorter(activity, postId, comments);
    }

    CommentSorter getSorter() {
        return sorter;
    }

    @Override
    public int getCount() {
        return sorter.size();
    }

    @Override
    public Comment getItem(int position) {
        return sorter.getCommentAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id belongs to a new comment whenever the sorter reorders
        // or reloads the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_comment, parent, false);
        }
        // The username is null text when the comment has no author. The vote count comes from the
        // sorter's Votes entry, which is created at zero if the id has none.
        Comment comment = getItem(position);
        ((TextView) view.findViewById(R.id.username)).setText(
                comment.getAuthor() != null ? comment.getAuthor().getUsername() : null);
        ((TextView) view.findViewById(R.id.body)).setText(comment.getBody());
        ((TextView) view.findViewById(R.id.like_count)).setText(
                AppUtils.formatCount(String.valueOf(sorter.getVotes(comment.getId()).count)));
        // Resource 0 removes the highlight; this is needed because a recycled view may still have
        // the selected background.
        view.setBackgroundResource(position == selectedPosition ? R.color.selected_row : 0);
        return view;
    }

    void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        // The toolbars follow the selection, so every change, including clearing it, passes
        // through this method.
        activity.updateToolbars();
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    Comment getSelected() {
        // Null when nothing is selected, otherwise whichever comment is now at that position.
        return selectedPosition == -1 ? null : getItem(selectedPosition);
    }

    void clearSelection() {
        select(-1);
    }

    void vote(String commentId) {
        setVote(commentId, true);
    }

    void unvote(String commentId) {
        setVote(commentId, false);
    }

    private void setVote(final String commentId, final boolean value) {
        final CommentSorter.Votes votes = sorter.getVotes(commentId);
        // The state before this tap is remembered so a refused request can put it back.
        final boolean wasVoted = votes.voted;
        // The change shows before the request is sent. For example, count 5 and not voted becomes
        // 6 and voted, and a failure brings it back to 5.
        setVoted(votes, value);
        JSONObject body = new JSONObject();
        try {
            body.put("comment", commentId);
            body.put("value", value);
            body.put("token", SessionManager.getToken(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.post(activity, "https://api.example/v2/comments/vote/", body, new ApiCallback(activity) {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailure(int status, JSONObject response) {
                // Restoring through setVoted also moves the count back, because setVoted compares
                // the current flag with the target flag.
                setVoted(votes, wasVoted);
            }
        });
    }

    /** A change of the vote moves the count with it. */
    private void setVoted(CommentSorter.Votes votes, boolean voted) {
        // Only a real change moves the count. Voting an already voted comment leaves the count as
        // it is, so repeated taps never add twice.
        if (votes.voted != voted) votes.count += voted ? 1 : -1;
        votes.voted = voted;
        notifyDataSetChanged();
    }

    boolean isVoted(Comment comment) {
        return sorter.getVotes(comment.getId()).voted;
    }

    /** A reply written in AddCommentActivity (request 426) brings the list up to date. */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled replies leave the list as it is.
        if (requestCode == 426 && resultCode == Activity.RESULT_OK) {
            activity.loadComments();
        }
    }
}
