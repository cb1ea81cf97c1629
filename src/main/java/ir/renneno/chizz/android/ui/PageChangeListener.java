/*
 * Mirrors the pager into the tab strip: when a page becomes selected, the tab at the same index is
 * selected too. The profile screen argument is not kept.
 */
package ir.renneno.chizz.android.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

/**
 * Keeps the tab strip on the page swiped to.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final TabLayout tabLayout;

    PageChangeListener(ProfileActivity activity, TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        // This step requires a tab at every page index, because getTabAt returns null for a
        // position that has no tab.
        tabLayout.getTabAt(position).select();
    }
}
