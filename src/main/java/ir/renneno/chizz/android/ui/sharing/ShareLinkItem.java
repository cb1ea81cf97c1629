/*
 * Offers a share sheet cell that copies the post's video link to the system clipboard as plain
 * text. It then shows a confirmation toast and posts a ShareCompletedEvent.
 */
package ir.renneno.chizz.android.ui.sharing;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.Toaster;

/**
 * Copies the post's link to the clipboard.
 */
class ShareLinkItem implements ShareItem {
    private final ShareActivity activity;
    private final ShareData data;

    ShareLinkItem(ShareActivity activity, ShareData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(activity, R.drawable.ic_tab_trending);
    }

    @Override
    public CharSequence getLabel() {
        return activity.getString(R.string.share_copy_link);
    }

    @Override
    public void onClick() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the cell's label text. Only the link is copied, without the caption
        // that the share intent also carries.
        clipboard.setPrimaryClip(ClipData.newPlainText(getLabel(), data.getLink()));
        Toaster.show(R.string.link_copied);
        // The event is posted last, once the clip is set and the toast has been shown.
        EventBus.getDefault().post(new ShareCompletedEvent());
    }
}
