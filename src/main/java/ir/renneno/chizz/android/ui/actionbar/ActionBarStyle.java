package ir.renneno.chizz.android.ui.actionbar;

import ir.renneno.chizz.android.R;

/**
 * What the toolbar's navigation button stands for. Each style names its button.
 */
public enum ActionBarStyle {
    MENU(R.string.action_bar_menu),
    BACK(R.string.action_bar_back),
    CLOSE(R.string.action_bar_close);

    private final int titleRes;

    ActionBarStyle(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
