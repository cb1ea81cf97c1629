package ir.renneno.chizz.android.ui.actionbar.items;

import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

import org.json.JSONObject;

/**
 * The account button, with the count of unseen notifications from the account's stats
 * ({"unseen": n, ...}).
 */
public class StatsActionItem extends ActionItem {
    public StatsActionItem(ActionBarController controller) {
        super(controller, R.string.action_item_stats);
    }

    public void setStats(JSONObject stats) {
        TextView title = (TextView) getView().findViewById(R.id.action_item_title);
        title.setText(title.getResources().getString(R.string.action_item_stats_count,
                stats.optInt("unseen")));
    }
}
