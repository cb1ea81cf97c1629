/*
 * Lists the drawer entries in declaration order. Each constant fixes an icon drawable and a title
 * string resource when it is built, and getIconRes and getTitleRes read them back unchanged.
 */
package ir.renneno.chizz.android.ui;

import ir.renneno.chizz.android.R;

/**
 * Entries of the main drawer.
 */
enum NavItem {
    PROFILE(R.drawable.ic_nav_profile, R.string.nav_profile),
    NOTIFICATIONS(R.drawable.ic_nav_notifications, R.string.nav_notifications),
    SETTINGS(R.drawable.ic_nav_settings, R.string.nav_settings),
    ABOUT(R.drawable.ic_nav_about, R.string.nav_about),
    LOGOUT(R.drawable.ic_nav_logout, R.string.nav_logout),
    LOGIN(R.drawable.ic_nav_login, R.string.nav_login);

    private final int iconRes;
    private final int titleRes;

    NavItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    int getIconRes() {
        return iconRes;
    }

    int getTitleRes() {
        return titleRes;
    }
}
