/*
 * Backs one share sheet cell with a single app that accepts the share intent. The icon and label
 * are loaded from the app's ResolveInfo through the package manager. A tap builds the post's share
 * intent, points it at that app's activity, starts it and then posts a ShareCompletedEvent.
 */
package ir.renneno.chizz.android.ui.sharing;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import de.greenrobot.event.EventBus;

/**
 * One app that takes the post's share intent, sent straight to it.
 */
class ResolveTargetItem implements ShareItem {
    private final ShareActivity activity;
    private final PackageManager packageManager;
    private final ShareData data;
    private final ResolveInfo resolveInfo;

    ResolveTargetItem(ShareActivity activity, PackageManager packageManager, ShareData data, ResolveInfo resolveInfo) {
        this.activity = activity;
        this.packageManager = packageManager;
        this.data = data;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public Drawable getIcon() {
        return resolveInfo.loadIcon(packageManager);
    }

    @Override
    public CharSequence getLabel() {
        return resolveInfo.loadLabel(packageManager);
    }

    @Override
    public void onClick() {
        Intent intent = data.getShareIntent();
        // Setting the component makes the intent explicit, so no chooser appears and only this
        // package's activity opens. The intent is built anew on each tap, so this component never
        // carries over to other items.
        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        activity.startActivity(intent);
        EventBus.getDefault().post(new ShareCompletedEvent());
    }
}
