package ir.renneno.chizz.android.ui.actionbar.items;

import android.view.View;

import ir.renneno.chizz.android.ui.actionbar.ActionBarController;

/**
 * A button in the toolbar's action row. Taps go to the listener set with setOnActionListener.
 */
public class ActionItem {
    private final View view;

    ActionItem(ActionBarController controller, int titleRes) {
        view = controller.addActionView(titleRes);
    }

    public void setOnActionListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public View getView() {
        return view;
    }
}
