package ir.renneno.chizz.android.ui.actionbar.items;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

/**
 * The toolbar's more button; its listener opens the screen's menu.
 */
public class MoreActionItem extends ActionItem {
    public MoreActionItem(ActionBarController controller) {
        super(controller, R.string.action_item_more);
    }
}
