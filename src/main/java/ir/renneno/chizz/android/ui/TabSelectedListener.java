/*
 * Moves the pager to the index of the tapped tab. PageChangeListener does the reverse and selects
 * the tab of a swiped page. Unselect and reselect do nothing, and the profile screen argument is
 * not kept.
 */
package ir.renneno.chizz.android.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/**
 * Shows the page of the tab tapped.
 */
class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final ViewPager viewPager;

    TabSelectedListener(ProfileActivity activity, ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
