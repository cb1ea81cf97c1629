package ir.renneno.chizz.android.ui.actionbar.menu;

import android.view.View;
import android.widget.TextView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

import org.json.JSONObject;

/**
 * The chat toolbar's items: the peer's online state and a mute switch. The state comes from the
 * chat server's status answer ({"online": bool, "muted": bool}); a tap on the switch asks the
 * listener for the opposite of the current mute state.
 */
public class ToolbarMenu implements View.OnClickListener {

    public interface Listener {
        void onMuteChanged(boolean muted);
    }

    private final TextView onlineView;
    private final TextView muteView;
    private Listener listener;
    private boolean muted;

    public ToolbarMenu(ActionBarController controller) {
        onlineView = (TextView) controller.addActionView(R.string.chat_offline)
                .findViewById(R.id.action_item_title);
        View muteItem = controller.addActionView(R.string.chat_mute);
        muteView = (TextView) muteItem.findViewById(R.id.action_item_title);
        muteItem.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setStatus(JSONObject status) {
        onlineView.setText(status.optBoolean("online") ? R.string.chat_online : R.string.chat_offline);
        muted = status.optBoolean("muted");
        muteView.setText(muted ? R.string.chat_unmute : R.string.chat_mute);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMuteChanged(!muted);
        }
    }
}
