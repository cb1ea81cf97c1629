package ir.renneno.chizz.android.ui.actionbar.items;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

/**
 * The reply button of the selection toolbar, for other users' items.
 */
public class ReplyActionItem extends ActionItem {
    public ReplyActionItem(ActionBarController controller) {
        super(controller, R.string.action_item_reply);
    }
}
