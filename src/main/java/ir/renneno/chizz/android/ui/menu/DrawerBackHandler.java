package ir.renneno.chizz.android.ui.menu;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import ir.renneno.chizz.android.R;

/**
 * Lets Back close the activity's side drawer first. Screens without a drawer_layout have nothing
 * to close.
 */
public class DrawerBackHandler {
    private final Activity activity;

    public DrawerBackHandler(Activity activity) {
        this.activity = activity;
    }

    private DrawerLayout getDrawer() {
        return (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /** The drawer counts as open once it is fully shown or while it is sliding in. */
    public boolean isOpen() {
        DrawerLayout drawer = getDrawer();
        return drawer != null && (drawer.isDrawerOpen(Gravity.RIGHT) || drawer.isDrawerVisible(Gravity.RIGHT));
    }

    public void close() {
        getDrawer().closeDrawer(Gravity.RIGHT);
    }

    /** The drawer keeps no state of its own across focus changes, so there is nothing to do. */
    public void setWindowFocused(boolean focused) {
    }
}
