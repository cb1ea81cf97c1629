/*
 * Album picker for photos or videos, chosen by the int "type" extra. A value of 6, or a missing
 * extra, selects the photo title and an "image" page; any other value selects video.
 * MediaRepository.load runs in onCreate before onPostCreate builds the pager. A result for request
 * code 1 with RESULT_OK is forwarded to the caller and closes this screen.
 */
package ir.renneno.chizz.android.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.ui.BaseActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.pager.AlbumPagerAdapter;

public class AlbumPickerActivity extends BaseActivity implements AbsListView.OnScrollListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_picker);

        setupToolbar();
        MediaRepository.load(this);
    }

    private void setupToolbar() {
        ActionBarController actionBar = getActionBarController();
        actionBar.setStyle(ActionBarStyle.BACK);
        // The default of 6 sends a missing "type" extra down the photo branch. onPostCreate makes
        // the same check, so the title and the pager always agree.
        if (getIntent().getIntExtra("type", 6) == 6) {
            actionBar.setTitle("انتخاب عکس");
        } else {
            actionBar.setTitle("انتخاب ویدیو");
        }
        actionBar.setNavigationListener(new AlbumPickerBackListener(this));
        actionBar.apply();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so the layout from setContentView is in place.
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // Either adapter gets a single AlbumPageArgs holding the tab label, the media kind string
        // and the tab height.
        viewPager.setAdapter(getIntent().getIntExtra("type", 6) == 6
                ? new AlbumPagerAdapter(getSupportFragmentManager(),
                AlbumPageArgs.newInstance(
                        getString(R.string.album_picker_photo),
                        "image",
                        getTabHeight()
                ))
                : new AlbumPagerAdapter(getSupportFragmentManager(),
                AlbumPageArgs.newInstance(
                        getString(R.string.album_picker_video),
                        "video",
                        getTabHeight()
                ))
        );
        viewPager.setCurrentItem(0);
    }

    /**
     * getDimensionPixelSize converts the dimension resource to whole pixels for the page
     * arguments.
     */
    @Override
    public int getTabHeight() {
        return getResources().getDimensionPixelSize(R.dimen.text_tab_height);
    }

    /**
     * The scroll listener interface is implemented with empty bodies, so scroll events do nothing
     * here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) { }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Passing data on unchanged returns the picked media to whichever screen opened this
            // picker.
            setResult(resultCode, data);
            finish();
        }
    }

}
