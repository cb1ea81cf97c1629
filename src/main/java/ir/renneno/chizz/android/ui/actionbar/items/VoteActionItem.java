package ir.renneno.chizz.android.ui.actionbar.items;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

/**
 * The vote button of the selection toolbar.
 */
public class VoteActionItem extends ActionItem {
    public VoteActionItem(ActionBarController controller) {
        super(controller, R.string.action_item_vote);
    }
}
