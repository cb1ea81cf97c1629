package ir.renneno.chizz.android.ui.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * One page per FeedBuilder bundle: the page is the bundle's fragment class, with the bundle as its
 * arguments.
 */
public class AlbumPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final Bundle[] pages;

    public AlbumPagerAdapter(FragmentManager fragmentManager, Bundle... pages) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment fragment = (Fragment) Class.forName(pages[position].getString(FeedBuilder.CLASS)).newInstance();
            fragment.setArguments(pages[position]);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages[position].getString(FeedBuilder.TITLE);
    }

    /** The page's fragment once the pager has added it, else null. */
    public Fragment getFragment(ViewPager pager, int position) {
        return fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + getItemId(position));
    }
}
