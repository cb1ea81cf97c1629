package ir.renneno.chizz.android.ui.actionbar.items;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

/**
 * The owner's options button of the selection toolbar, for one's own items.
 */
public class OwnerActionItem extends ActionItem {
    public OwnerActionItem(ActionBarController controller) {
        super(controller, R.string.action_item_owner);
    }
}
