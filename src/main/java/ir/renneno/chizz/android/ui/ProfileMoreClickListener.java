/*
 * Builds the profile's more menu anew on each tap and tags it "profile_more_menu". The shown
 * user's id is compared with the logged-in id from the session. When they match, the menu has a
 * single edit entry. Otherwise it has two entries, report and send message. Each entry carries its
 * own item id.
 */
package ir.renneno.chizz.android.ui;

import android.view.View;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.ui.widgets.PopupMenuBuilder;
import ir.renneno.chizz.android.util.SessionManager;

/**
 * The profile's more button: edit for one's own profile, report and chat for anyone else's.
 */
class ProfileMoreClickListener implements View.OnClickListener {
    private final ProfileActivity activity;
    private final User user;

    ProfileMoreClickListener(ProfileActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        PopupMenuBuilder menu = new PopupMenuBuilder(activity.getSupportFragmentManager())
                .setTag("profile_more_menu");
        // equals is called on the shown user's id, so that id must not be null. Any session id
        // that is not equal to it leads to the report and message branch.
        if (user.getUserId().equals(SessionManager.getUserId(activity))) {
            menu.addItem(R.string.menu_edit_profile, 23737);
        } else {
            menu.addItem(R.string.report_user, ProfileActivity.MENU_REPORT).addItem(R.string.send_message, 85858);
        }
        menu.show();
    }
}
