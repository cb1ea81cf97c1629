/*
 * Focus handler for the comment input that does nothing when focus is lost. Gaining focus clears
 * any selection. Without a session it also hides the keyboard and opens SocialLoginActivity, so a
 * guest logs in before writing.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.view.View;

import ir.renneno.chizz.android.util.SessionManager;

/**
 * Writing a comment leaves selection mode; a guest is sent to log in first.
 */
class CommentInputFocusListener implements View.OnFocusChangeListener {
    private final CommentActivity activity;

    CommentInputFocusListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) return;
        activity.adapter.clearSelection();
        if (!SessionManager.isLoggedIn(activity)) {
            activity.hideKeyboard();
            activity.startActivity(new Intent(activity, SocialLoginActivity.class));
        }
    }
}
