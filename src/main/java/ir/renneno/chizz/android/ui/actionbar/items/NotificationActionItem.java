/*
 * A toolbar action item whose view holds a badge child. showBadge and hideBadge switch that child
 * between visible and gone, and gone frees its space in the layout. The badge is looked up by id
 * on every call, so the item layout must contain that view.
 */
package ir.renneno.chizz.android.ui.actionbar.items;

import android.view.View;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

/**
 * The notifications button, with a dot while there are unseen notifications.
 */
public class NotificationActionItem extends ActionItem {
    public NotificationActionItem(ActionBarController controller) {
        super(controller, R.string.action_item_notifications);
    }

    public void showBadge() {
        getView().findViewById(R.id.action_item_badge).setVisibility(View.VISIBLE);
    }

    public void hideBadge() {
        getView().findViewById(R.id.action_item_badge).setVisibility(View.GONE);
    }
}
