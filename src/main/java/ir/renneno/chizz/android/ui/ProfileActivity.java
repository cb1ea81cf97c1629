/*
 * Shows one user's profile: a header with picture, names and bio above three feed tabs in a
 * ViewPager, inside a pane layout that slides over the header. onCreate reads the user id and sets
 * up the toolbar, and onPostCreate builds the pager, tabs and header, then starts the pane. The
 * header is filled from the cache first and then from a network fetch, both through
 * onUserInfoChanged. While the pane slides, onPanelSlide fades the header views and the toolbar
 * title. Menu picks arrive as EventBus events, which are only received between onResume and
 * onPause.
 */
package ir.renneno.chizz.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.ApiClient;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.Logger;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.models.UserInfoListener;
import ir.renneno.chizz.android.ui.menu.DrawerBackHandler;
import ir.renneno.chizz.android.ui.fragments.ActivitiesFeedFragment;
import ir.renneno.chizz.android.ui.fragments.FeedListFragment;
import ir.renneno.chizz.android.ui.fragments.FeedFragment;
import ir.renneno.chizz.android.ui.pager.AlbumPagerAdapter;
import ir.renneno.chizz.android.ui.pager.FeedBuilder;
import ir.renneno.chizz.android.ui.chat.ChatActivity;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.actionbar.items.MoreActionItem;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.widgets.ActionEvent;
import ir.renneno.chizz.android.ui.widgets.DrawShadowFrameLayout;
import ir.renneno.chizz.android.ui.widgets.OverlappingPaneLayout;
import ir.renneno.chizz.android.ui.widgets.PanelSlideCallbacks;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity
        implements UserInfoListener, PanelSlideCallbacks {

    private String userId;

    /**
     * Serves both as a result code for request 145 in onActivityResult and as a menu item id in
     * onEvent, so both paths lead to showReportDialog.
     */
    static final int MENU_REPORT = 31245;

    private AlbumPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private TabLayout tabLayout;
    private DrawShadowFrameLayout mainContent;

    private SimpleDraweeView pictureView;
    private TextView usernameView;
    private TextView fullNameView;
    private TextView bioView;
    private TextView toolbarTitleView;
    private ActionBarController toolbar;

    private MoreActionItem moreBar;

    View headerView;
    View headerPlaceholder;
    private DrawerBackHandler backHandler;
    /**
     * Shared buffer for getLocationOnScreen, filled by onPanelSlide and by updateViewAlpha. Each
     * call overwrites it, so onPanelSlide copies the y value into a local before calling
     * updateViewAlpha.
     */
    int[] screenLocation = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Intent returns null when this extra is absent, and that null is then passed to the feed
        // params and to the user lookups.
        userId = getIntent().getStringExtra("profileActivity.user_id");

        toolbar = getActionBarController();
        toolbar.setStyle(ActionBarStyle.BACK);
        toolbar.setNavigationListener(new NavigationBackListener(this));
        toolbarTitleView = toolbar.getTitleView();
        // The title starts hidden, and from here on only onPanelSlide changes its alpha.
        toolbarTitleView.setAlpha(0F);

        backHandler = new DrawerBackHandler(this);

        // Only logged-in users get the binder. onUserInfoChanged skips binding while it is null.
        if (SessionManager.isLoggedIn(ProfileActivity.this)) {
            moreBar = new MoreActionItem(toolbar);
        }
        toolbar.apply();
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, back closes it and the activity stays.
        if (backHandler.isOpen()) {
            backHandler.close();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        backHandler.setWindowFocused(hasFocus);
    }

    private void showReportDialog() {
        // Without a network the report is dropped with no feedback and no dialog.
        if (!AppUtils.isNetworkAvailable(this)) return;

        LoadingDialog dialog = LoadingDialog.show(this, "در حال ارسال گزارش", "کمی صبر کنید");

        // The report body carries the session token and the profile's user id, and the callback
        // receives the loading dialog.
        JSONObject body = new JSONObject();
        try {
            body.put("token", SessionManager.getToken(this));
            body.put("user", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.post(
                this,
                "https://backend.example/v2/account/report",
                body,
                new ReportResponseCallback(this, this, dialog));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        viewPager = (ViewPager) findViewById(R.id.pager);

        // One params object is shared by all three feeds, so each of them asks its endpoint for
        // this user's data.
        JSONObject params = new JSONObject();
        try {
            params.put("user", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Pages are in the order favorites, activities, posts, the same order as the titles array
        // below. That keeps tab index and pager position aligned for the two change listeners.
        pagerAdapter = new AlbumPagerAdapter(
                getSupportFragmentManager(),
                new FeedBuilder(FeedListFragment.class)
                        .setTitle(getString(R.string.feed_favorites))
                        .setUrl("https://backend.example/v2/account/favorites")
                        .setParams(params)
                        .setTopOffset(getTabHeight())
                        .setEmptyMessage(R.string.empty_favorites_feed)
                        .build(),
                new FeedBuilder(ActivitiesFeedFragment.class)
                        .setTitle(getString(R.string.feed_activities))
                        .setUrl("https://backend.example/v2/account/actions")
                        .setParams(params)
                        .setTopOffset(getTabHeight())
                        .build(),
                new FeedBuilder(FeedListFragment.class)
                        .setTitle(getString(R.string.feed_posts))
                        .setUrl("https://backend.example/v2/account/posts")
                        .setParams(params)
                        .setTopOffset(getTabHeight())
                        .setEmptyMessage(R.string.empty_user_posts_feed)
                        .build()
        );
        viewPager.setAdapter(pagerAdapter);

        int titles[] = {R.string.feed_favorites, R.string.feed_activities, R.string.feed_posts};

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        for (int titleRes : titles) {
            TabLayout.Tab tab = tabLayout.newTab().setText(titleRes);
            tabLayout.addTab(tab);
            // The custom tab layout is set after the tab is added, and the text set above stays on
            // the tab.
            tab.setCustomView(R.layout.tab_text);
        }

        viewPager.addOnPageChangeListener(new PageChangeListener(this, tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this, viewPager));


        // A limit of 2 keeps both other pages alive from any position, so none of the three
        // fragments is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);

        // Opens on index 2, the posts feed.
        viewPager.setCurrentItem(2);

        mainContent = (DrawShadowFrameLayout) findViewById(R.id.main_content);
        // The shadow starts below the tab strip, using the same pixel height that each feed gets
        // as its top offset.
        mainContent.setShadowTopOffset(this.getTabHeight());

        initProfileHeader();
        initPaneLayout((OverlappingPaneLayout) findViewById(R.id.pane_layout));
    }

    private void initPaneLayout(OverlappingPaneLayout layout) {
        layout.setPanelSlideCallbacks(this);
        layout.initialize();
    }

    @Override
    public int getTabHeight() {
        // Converts the dimension resource to whole pixels, and this one value is used for feed
        // offsets, the shadow and pane callbacks.
        return getResources().getDimensionPixelSize(R.dimen.text_tab_height);
    }

    @Override
    public boolean canChildScrollUp() {
        ListView listView = getCurrentListView();
        // A direction of -1 asks whether the list can still scroll toward its top. With no list
        // the answer is false.
        return listView != null && ViewCompat.canScrollVertically(listView, -1);
    }

    private void initProfileHeader() {
        headerView = findViewById(R.id.profile_header);
        headerPlaceholder = findViewById(R.id.profile_header_placeholder);
        setupHeaderLayoutListener();

        usernameView = (TextView) headerView.findViewById(R.id.username);
        fullNameView = (TextView) headerView.findViewById(R.id.full_name);
        bioView = (TextView) headerView.findViewById(R.id.bio);
        pictureView = (SimpleDraweeView) headerView.findViewById(R.id.profile_picture);

        // Showing the cached user first fills the header while the fetch runs. A cache miss
        // returns null, which onUserInfoChanged ignores.
        onUserInfoChanged(User.fromCache(userId));
        // The fetch reports back through this activity's onUserInfoChanged, which overwrites
        // whatever the cache showed.
        User.fetch(this, userId, this);
    }

    private void setupHeaderLayoutListener() {
        AppUtils.addLayoutListener(headerView, new HeaderLayoutListener(this));
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh reloads the user and only the visible feed. The other pages keep their data.
        User.fetch(this, userId, this);
        FeedFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.refresh(true);
        }
    }

    final FeedFragment getCurrentFragment() {
        // Null until onPostCreate has found the pager, so callers must handle a null fragment.
        if (viewPager == null) return null;

        int currentItem = viewPager.getCurrentItem();

        return (FeedFragment) pagerAdapter.getFragment(
                viewPager,
                currentItem
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so onEvent only runs while the activity is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private ListView getCurrentListView() {
        // IllegalStateException from getListView is logged and treated like a missing list, so the
        // pane callbacks get false instead of a crash.
        try {
            FeedFragment currentFragment = getCurrentFragment();
            if (currentFragment == null) {
                Logger.warn("ActivityProfile", "Current fragment is null");
                return null;
            }
            return currentFragment.getListView();
        } catch (IllegalStateException ex) {
            Logger.warn("ActivityProfile", ex.getMessage());
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request 145 is handled, and within it only the report result.
            case 145:
                switch (resultCode) {
                    case MENU_REPORT:
                        showReportDialog();
                        break;
                }
                break;
        }
    }

    public void onEvent(ActionEvent event) {
        // Events from other menus are ignored by tag.
        if (!"profile_more_menu".equals(event.getTag())) return;

        switch (event.getItemId()) {
            case MENU_REPORT:
                showReportDialog();
                break;
            // Item 85858 opens a chat with this user, and 23737 opens the editor for the signed-in
            // account.
            case 85858:
                ChatActivity.start(this, userId);
                break;
            case 23737:
                startActivity(new Intent(this, EditProfileActivity.class));
                break;
        }
    }

    @Override
    public void onUserInfoChanged(User user) {
        // Covers a cache miss as well as a null result from the fetch.
        if (user == null) return;

        fullNameView.setText(user.getFullName());
        toolbar.setTitle(user.getFullName());

        usernameView.setText(user.getUsername());
        bioView.setText(user.getBio());
        pictureView.setImageURI(user.getProfilePictureUri());

        // Registers the header layout listener again after the texts change, as initProfileHeader
        // does before the first bind.
        setupHeaderLayoutListener();

        if (moreBar != null) {
            // The listener is rebuilt with each new user object, so the menu always acts on the
            // latest data.
            moreBar.setOnActionListener(new ProfileMoreClickListener(this, user));
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        float fadeOutThreshold = 0.2F;

        mainContent.getLocationOnScreen(screenLocation);
        // The y position of the main content's top on screen is the line the header views fade
        // against.
        int threshold = screenLocation[1];

        updateViewAlpha(pictureView, threshold, false);
        updateViewAlpha(bioView, threshold, false);
        updateViewAlpha(usernameView, threshold, false);
        updateViewAlpha(fullNameView, threshold, false);

        // The title fades out over the first 20% of the slide. For example, offset 0 gives alpha
        // 1, 0.1 gives 0.5, and 0.2 or more gives 0.
        toolbarTitleView.setAlpha(1.0F - Math.min(slideOffset / fadeOutThreshold, 1.0F));
    }

    // Alpha grows from 0 to 1 as the view's bottom moves above the given screen line.
    private void updateViewAlpha(View view, int threshold, boolean reverse) {
        view.getLocationOnScreen(screenLocation);
        int viewBottom = screenLocation[1] + view.getHeight();

        // Divides the distance from the view's bottom up to the line by the threshold dimension.
        // For example, with the line at 500, the bottom at 450 and a dimension of 100, alpha is
        // 0.5. With the bottom below the line the value is negative, and it is clamped to 0.
        float alpha = (threshold - viewBottom + 0.0F) / getResources().getDimensionPixelSize(R.dimen.threshold);

        if (alpha < 0) alpha = 0;
        if (alpha > 1) alpha = 1;

        view.setAlpha(reverse ? 1 - alpha : alpha);
    }

    @Override
    public void onPanelOpened(View panel) {
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    @Override
    public void onPanelStateChanged(int state) {
    }

    @Override
    public boolean isListAtTop() {
        ListView listView = getCurrentListView();

        if (listView == null) {
            return false;
        }

        // An empty list counts as at the top, and so does a list whose first child sits exactly at
        // the top padding.
        return listView.getChildCount() == 0
                || listView.getChildAt(0).getTop() == listView.getPaddingTop();
    }
}
