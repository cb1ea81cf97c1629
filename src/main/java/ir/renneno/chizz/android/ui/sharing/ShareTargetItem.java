/*
 * Offers a share sheet cell that hands the post's share intent to the system chooser, titled with
 * the cell's label, and then posts a ShareCompletedEvent.
 */
package ir.renneno.chizz.android.ui.sharing;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.R;

/**
 * Opens the system's own chooser with every app that takes the post.
 */
class ShareTargetItem implements ShareItem {
    private final ShareActivity activity;
    private final ShareData data;

    ShareTargetItem(ShareActivity activity, ShareData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.ic_tab_fresh);
    }

    @Override
    public CharSequence getLabel() {
        return activity.getString(R.string.share_other_apps);
    }

    @Override
    public void onClick() {
        // The chooser is started without a component, unlike the per-app items, so the user picks
        // the app. The event is posted right after the start call and does not wait for that pick.
        activity.startActivity(Intent.createChooser(data.getShareIntent(), getLabel()));
        EventBus.getDefault().post(new ShareCompletedEvent());
    }
}
