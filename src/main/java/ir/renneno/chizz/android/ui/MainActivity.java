/*
 * Hosts the home screen: a ViewPager of feed pages tied to a TabLayout, an action bar with more,
 * notification and stats items, a right-side drawer and a new-post button. onPostCreate fills the
 * tab, icon and page lists in the same order, so one index serves all three. Scrolling in the
 * current page's ListView reaches onScroll, which feeds updateActionBarVisibility to slide the
 * header and button away or back. Login state decides whether the chats tab, badge and signed-in
 * drawer items exist. EventBus delivers stats, unread-count and popup events only between onResume
 * and onPause.
 */
package ir.renneno.chizz.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import ir.renneno.chizz.android.MediaTypes;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.models.User;
import ir.renneno.chizz.android.models.UserInfoListener;
import ir.renneno.chizz.android.service.AnalyticsAction;
import ir.renneno.chizz.android.service.AnalyticsService;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.actionbar.items.MoreActionItem;
import ir.renneno.chizz.android.ui.actionbar.items.NotificationActionItem;
import ir.renneno.chizz.android.ui.actionbar.items.StatsActionItem;
import ir.renneno.chizz.android.ui.chat.ChatListFragment;
import ir.renneno.chizz.android.ui.chat.event.UnreadCountEvent;
import ir.renneno.chizz.android.ui.chat.service.ChatService;
import ir.renneno.chizz.android.ui.dialog.LoadingDialog;
import ir.renneno.chizz.android.ui.fragments.FeedListFragment;
import ir.renneno.chizz.android.ui.fragments.FeedFragment;
import ir.renneno.chizz.android.ui.meme.MemeSelectActivity;
import ir.renneno.chizz.android.ui.menu.DrawerBackHandler;
import ir.renneno.chizz.android.ui.pager.RefreshablePage;
import ir.renneno.chizz.android.ui.pager.AlbumPagerAdapter;
import ir.renneno.chizz.android.ui.pager.FeedBuilder;
import ir.renneno.chizz.android.ui.publish.AlbumPickerActivity;
import ir.renneno.chizz.android.ui.widgets.ActionEvent;
import ir.renneno.chizz.android.ui.widgets.DrawShadowFrameLayout;
import ir.renneno.chizz.android.ui.widgets.PopupMenuBuilder;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.Logger;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.StatsEvent;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.updater.UpdateAction;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main activity of the app.
 */
public class MainActivity extends BaseActivity implements AbsListView.OnScrollListener, UserInfoListener {
    /**
     * Null when the layout has no drawer_layout view; setupDrawer then stops early.
     */
    DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private AlbumPagerAdapter pagerAdapter;
    private DrawShadowFrameLayout mainContent;
    private View header;
    /**
     * Created in onCreate only for a signed-in user, so it stays null for a guest and
     * updateNotificationBadge checks it.
     */
    private NotificationActionItem notificationBadge;
    private View navDrawerHeader;
    private View newPostButton;
    /**
     * Running vertical movement, negative upward, that updateActionBarVisibility compares with
     * -autoHideSensitivity; resetScrollState sets it to Integer.MIN_VALUE / 2 so the bar stays
     * shown and adding a clamped delta cannot overflow.
     */
    private int scrollOffset = 0;
    private DrawerBackHandler backHandler;
    /**
     * Pixel dimensions read by loadDimensions; autoHideMinY is compared with the scrollY that
     * onScroll derives, and autoHideSensitivity both clamps each delta and is the threshold for
     * showing the bar.
     */
    private int autoHideMinY;
    private int autoHideSensitivity;
    /**
     * Matches the bar's last animated state so setActionBarVisible only animates on a change.
     */
    private boolean actionBarVisible = true;
    private StatsActionItem statsItem;
    /**
     * Drawer entries in display order, rebuilt by buildNavItems.
     */
    private ArrayList<NavItem> navItems = new ArrayList<>();
    /**
     * Time in milliseconds of the back press that showed the exit toast; 0 means none yet.
     */
    long lastBackPressTime = 0;
    /**
     * First visible row of the current list at the last onScroll, used to tell scroll direction.
     */
    int lastScrollPosition = 0;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Update check, chat config refresh and an analytics dispatch are started before any view
        // setup; none of them is awaited here.
        UpdateAction.CHECK_FOR_UPDATE.start();
        ChatService.refreshConfig();
        startService(new Intent(this, AnalyticsService.class).setAction(AnalyticsAction.DISPATCH.name()));

        ActionBarController actionBarController = getActionBarController();
        actionBarController.setStyle(ActionBarStyle.MENU);
        // The more item is added for every user, ahead of the notification and stats items.
        new MoreActionItem(actionBarController).setOnActionListener(new ToolbarActionListener(this));

        if (SessionManager.isLoggedIn(this)) {
            notificationBadge = new NotificationActionItem(actionBarController);
            notificationBadge.setOnActionListener(new NotificationActionListener(this));
        }

        statsItem = new StatsActionItem(actionBarController);
        statsItem.setOnActionListener(new StatsActionListener(this));

        UpdateAction.NOTIFY_UPDATE_AVAILABILITY.start();

        actionBarController.apply();

        // Tracks drawer state and window focus; onBackPressed asks it first.
        backHandler = new DrawerBackHandler(this);
        newPostButton = findViewById(R.id.new_post);
        newPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A guest is sent to login, as by the stats item. Row ids 0 photo, 7 video
                // (AlbumPickerActivity's "type"), 1 meme.
                if (!SessionManager.isLoggedIn(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, SocialLoginActivity.class));
                    return;
                }
                new PopupMenuBuilder(getSupportFragmentManager())
                        .setTag("new_post")
                        .addItem(R.string.new_post_photo, 0)
                        .addItem(R.string.new_post_video, 7)
                        .addItem(R.string.new_post_meme, 1)
                        .show();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Passes focus changes on to the back handler, which onBackPressed consults through
        // isOpen.
        backHandler.setWindowFocused(hasFocus);
    }

    /**
     * Receives popup choices posted over EventBus, told apart by the tag the builder set; in
     * EventBus's default mode it runs on the posting thread. For new_post, item 0 opens the album
     * picker, 7 the picker with type 7, and any other id, such as 1, the meme picker.
     */
    public void onEvent(ActionEvent actionEvent) {
        if ("rate_chizz".equals(actionEvent.getTag())) {
            showRateDialog();
        } else if ("new_post".equals(actionEvent.getTag())) {
            if (actionEvent.getItemId() == 0) {
                startActivity(new Intent(this, AlbumPickerActivity.class));
            } else if (actionEvent.getItemId() == 7) {
                startActivity(new Intent(this, AlbumPickerActivity.class).putExtra("type", 7));
            } else {
                startActivity(new Intent(this, MemeSelectActivity.class));
            }
        }
    }

    /**
     * Runs on the main thread because it updates the stats action item's view.
     */
    public void onEventMainThread(StatsEvent statsEvent) {
        statsItem.setStats(statsEvent.getStats());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Each page's arguments carry getContentTopOffset as their top offset, so content starts
        // below the header and the tab strip.
        viewPager = (ViewPager) findViewById(R.id.pager);
        ArrayList<Bundle> albums = new ArrayList<>();
        // Final because the tab listener below reads titles from it by position.
        final ArrayList<Integer> tabs = new ArrayList<>();
        ArrayList<Integer> tabIcons = new ArrayList<>();

        // A signed-in user gets the chats page first, which shifts every feed index by one: four
        // pages in all, otherwise three.
        if (SessionManager.isLoggedIn(this)) {
            tabs.add(R.string.tab_chats);
            tabIcons.add(R.drawable.ic_tab_chat);
            albums.add(new FeedBuilder(ChatListFragment.class)
                    .setTitle(getString(R.string.tab_chats))
                    .setTopOffset(getContentTopOffset())
                    .build());
        }

        tabs.add(R.string.feed_fresh);
        tabIcons.add(R.drawable.ic_tab_fresh);
        albums.add(new FeedBuilder(FeedListFragment.class)
                .setTitle(getString(R.string.feed_fresh))
                .setUrl("https://api.example/v2/posts/feed/fresh")
                .setParams(new JSONObject())
                .setTopOffset(getContentTopOffset())
                .build());

        tabs.add(R.string.feed_trending);
        tabIcons.add(R.drawable.ic_tab_trending);
        albums.add(new FeedBuilder(FeedListFragment.class)
                .setTitle(getString(R.string.feed_trending))
                .setUrl("https://api.example/v2/posts/feed/trending")
                .setParams(new JSONObject())
                .setTopOffset(getContentTopOffset())
                .build());

        tabs.add(R.string.feed_hot);
        tabIcons.add(R.drawable.ic_tab_hot);
        albums.add(new FeedBuilder(FeedListFragment.class)
                .setTitle(getString(R.string.feed_hot))
                .setUrl("https://api.example/v2/posts/feed/top")
                .setParams(new JSONObject())
                .setTopOffset(getContentTopOffset())
                .build());

        pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(),
                albums.toArray(new Bundle[albums.size()]));
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // One tab per entry of tabs, with its icon; the custom tab_icon view is set after adding,
        // and updateChatIndicator later looks for an indicator inside it.
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setIcon(tabIcons.get(i));
            tabLayout.addTab(tab);
            tab.setCustomView(R.layout.tab_icon);

        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab strip in step with swipes; selecting a different tab also runs
                // onTabSelected, which sets the matching title.
                tabLayout.getTabAt(position).select();
                // Refresh is re-evaluated as if the pager were idle, because the new page may or
                // may not be a RefreshablePage.
                setRefreshEnabled(ViewPager.SCROLL_STATE_IDLE);

                // reset scroll state
                resetScrollState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Swipe-to-refresh is allowed only while the pager is idle. This stops a vertical
                // refresh gesture from competing with a horizontal page swipe.
                setRefreshEnabled(state);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab clicks drive the pager, and the title is looked up in tabs by the same
                // position.
                viewPager.setCurrentItem(tab.getPosition());
                getActionBarController().setTitle(getString(tabs.get(tab.getPosition())));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Starts on the last page, the hot feed, whatever the login state; the title for that
        // index is also set directly here.
        viewPager.setCurrentItem(albums.size() - 1);
        getActionBarController().setTitle(getString(tabs.get(viewPager.getCurrentItem())));
        header = findViewById(R.id.header);
        mainContent = (DrawShadowFrameLayout) findViewById(R.id.main_content);
        // The shadow is drawn at the same offset the pages use.
        mainContent.setShadowTopOffset(getContentTopOffset());

        setupDrawer();
        loadDimensions();

        // With no event passed, the dot is drawn from UnreadCountEvent.getLastCount.
        updateChatIndicator(null);
    }

    /**
     * Called on page change: records the new list's first visible row as the scroll baseline and
     * forces the bar shown. Integer.MIN_VALUE / 2 leaves room for upward deltas to keep adding
     * without overflow, while a downward delta restarts the count from itself. Does nothing when
     * the current page has no ListView.
     */
    final void resetScrollState() {
        ListView currentListView;
        currentListView = getCurrentListView();

        if (currentListView != null) {
            lastScrollPosition = currentListView.getFirstVisiblePosition();
            scrollOffset = Integer.MIN_VALUE / 2;
            setActionBarVisible(true);
        }
    }

    /**
     * Run from onPostResume so refresh is re-evaluated for the current page on return, treating
     * the pager as idle.
     */
    private void resetTabState() {
        setRefreshEnabled(ViewPager.SCROLL_STATE_IDLE);
    }

    /**
     * Refresh needs an idle pager and a RefreshablePage as the current page.
     */
    private void setRefreshEnabled(int state) {
        setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE && (getCurrentFragment() instanceof RefreshablePage));
    }

    @Override
    public int getContentTopOffset() {
        // Adds the tab strip's height to the base offset; pages and the shadow both use this
        // value.
        return super.getContentTopOffset() + getResources().getDimensionPixelSize(R.dimen.icon_tab_height);
    }

    /**
     * Every refresh first re-fetches notification stats, which returns at once for a guest.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();

        fetchNotificationStats();

        // refresh the current feed
        Fragment currentFragment = getCurrentFragment();
        // Only FeedFragment pages reload here. Other pages only get the notification stats
        // refresh.
        if (currentFragment != null && currentFragment instanceof FeedFragment) {
            ((FeedFragment) currentFragment).refresh(true);
        }
    }

    /**
     * Reports whether the current list can still scroll toward its top, -1 being the upward
     * direction; false when there is no list.
     */
    @Override
    public boolean canChildScrollUp() {
        ListView listView = getCurrentListView();
        return listView != null && ViewCompat.canScrollVertically(listView, -1);
    }

    /**
     * Wires the drawer: version label, a navigation click that opens it from the right, its shadow
     * and listener, then the items.
     */
    @SuppressLint("RtlHardcoded")
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout == null) return;

        TextView v = (TextView) findViewById(R.id.version);
        v.setText(AppUtils.formatVersion("3.7.1"));

        getActionBarController().setNavigationListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The drawer opens from the right edge whatever the layout direction,
                        // hence the RtlHardcoded suppression.
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
        );
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.RIGHT);
        drawerLayout.setDrawerListener(new DrawerStateListener(this));

        buildNavItems();
    }

    /**
     * Picks entries by login state in the order they are shown, then refreshes the header and
     * inflates the rows; the clear keeps a rebuild from duplicating entries.
     */
    private void buildNavItems() {
        navItems.clear();
        if (SessionManager.isLoggedIn(this)) {
            // user is signed in
            navItems.add(NavItem.PROFILE);
            navItems.add(NavItem.NOTIFICATIONS);
            navItems.add(NavItem.SETTINGS);
            navItems.add(NavItem.ABOUT);
            navItems.add(NavItem.LOGOUT);
        } else {
            // user is not signed in
            navItems.add(NavItem.LOGIN);
            navItems.add(NavItem.ABOUT);
        }

        updateNavHeader();
        populateNavItems();
    }

    /**
     * For a signed-in user, fills the header from the cached user at once and then asks User.fetch
     * for fresh data, which comes back through onUserInfoChanged. A guest's header is hidden.
     */
    private void updateNavHeader() {
        navDrawerHeader = findViewById(R.id.navdrawer_header);
        if (navDrawerHeader == null) return;

        if (!SessionManager.isLoggedIn(this)) {
            // if not signed in, nothing to update on our header
            navDrawerHeader.setVisibility(View.GONE);
            return;
        }

        navDrawerHeader.setVisibility(View.VISIBLE);
        String userId = SessionManager.getUserId(this);

        User user = User.fromCache(userId);
        onUserInfoChanged(user);

        User.fetch(MainActivity.this, userId, this);
    }

    /**
     * Replaces all rows in the drawer list with one inflated view per navItems entry, in order.
     */
    private void populateNavItems() {
        ViewGroup itemsList = (ViewGroup) findViewById(R.id.navdrawer_items_list);
        if (itemsList == null) return;

        View[] itemViews = new View[navItems.size()];
        itemsList.removeAllViews();
        int i = 0;

        for (NavItem navItem : navItems) {
            itemViews[i] = createNavItemView(navItem, itemsList);
            itemsList.addView(itemViews[i]);
            i++;
        }
    }

    /**
     * Inflates one drawer row, tints its icon and text with the drawer colors and routes clicks to
     * navigateTo.
     */
    private View createNavItemView(final NavItem navItem, ViewGroup parent) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // attachToRoot is false because populateNavItems adds the view itself.
        View view = layoutInflater.inflate(R.layout.navdrawer_item, parent, false);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView title = (TextView) view.findViewById(R.id.title);

        icon.setImageResource(navItem.getIconRes());
        icon.setColorFilter(ContextCompat.getColor(this, R.color.navdrawer_icon_tint));
        title.setText(getString(navItem.getTitleRes()));
        title.setTextColor(ContextCompat.getColor(this, R.color.navdrawer_text_color));

        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MainActivity.this.navigateTo(navItem);
                    }
                }
        );

        return view;
    }

    /**
     * Starts closing the drawer and handles the item 250 ms later; the Runnable is posted first
     * but runs after closeDrawer has begun.
     */
    @SuppressLint("RtlHardcoded")
    private void navigateTo(final NavItem navItem) {
        drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleNavItem(navItem);
            }
        }, 250);
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    /**
     * LOGOUT stays on this screen and shows the logout progress; every other item starts an
     * activity. The profile screen gets the signed-in user's id.
     */
    private void handleNavItem(NavItem navItem) {
        switch (navItem) {
            case PROFILE:
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("profileActivity.user_id", SessionManager.getUserId(this));
                startActivity(intent);
                break;
            case NOTIFICATIONS:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case SETTINGS:
                startActivity(new Intent(this, EditProfileActivity.class));
                break;
            case ABOUT:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case LOGOUT:
                showLogoutDialog();
                break;
            case LOGIN:
                startActivity(new Intent(this, SocialLoginActivity.class));
                break;
        }
    }

    /**
     * The loading dialog is handed to LogoutTask together with this activity.
     */
    private void showLogoutDialog() {

        LoadingDialog dialog = LoadingDialog.show(this, "در حال خروج از چیز", "لطفا شکیبا باشید");
        new LogoutTask(this, dialog).execute();
    }

    /**
     * Called from onPostCreate; updateActionBarVisibility relies on these values.
     */
    private void loadDimensions() {
        autoHideMinY = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_min_y);
        autoHideSensitivity =
                getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_sensivity);
    }

    /**
     * Clamps deltaY to ±autoHideSensitivity, keeps adding it to scrollOffset while the direction
     * holds, and restarts from deltaY when it flips. Example with sensitivity 20: after scrolling
     * down, scrollOffset is 20 or more and the bar hides; one upward step gives -20, opposite in
     * sign, so scrollOffset becomes -20, meets the threshold and the bar shows. A zero delta makes
     * the sign product zero and adds nothing. A first argument below autoHideMinY always shows it.
     */
    private void updateActionBarVisibility(int firstVisibleItem, int deltaY) {
        if (deltaY > autoHideSensitivity) {
            deltaY = autoHideSensitivity;
        } else if (deltaY < (-autoHideSensitivity)) {
            deltaY = (-autoHideSensitivity);
        }

        if (Math.signum(deltaY) * Math.signum(scrollOffset) < 0) {
            // if deltaY is in the opposite direction of scrollOffset, start counting over from deltaY
            scrollOffset = deltaY;
        } else {
            scrollOffset += deltaY;
        }

        setActionBarVisible(firstVisibleItem < autoHideMinY ||
                scrollOffset <= -autoHideSensitivity);
    }

    protected void setActionBarVisible(boolean visible) {
        if (visible != actionBarVisible) {
            actionBarVisible = visible;
            animateBars(visible);
        }
    }

    /**
     * Hiding moves the header up by its bottom edge so it leaves the screen, and moves the
     * new-post button down by its own height while fading it; showing returns both to zero over
     * 300 ms. The content shadow follows the bar.
     */
    protected void animateBars(boolean visible) {
        if (visible) {
            header.animate().translationY(0).setDuration(300)
                    .setInterpolator(new DecelerateInterpolator());
            newPostButton.animate().translationY(0).alpha(1).setDuration(300)
                    .setInterpolator(new DecelerateInterpolator());
            mainContent.setShadowVisible(true, true);
        } else {
            header.animate().translationY(-header.getBottom()).setDuration(300)
                    .setInterpolator(new DecelerateInterpolator());
            newPostButton.animate().translationY(newPostButton.getHeight()).alpha(0).setDuration(300)
                    .setInterpolator(new DecelerateInterpolator());
            mainContent.setShadowVisible(false, false);
        }
    }

    /**
     * Closes an open drawer first. Otherwise the first press only shows a toast, and a second
     * press within 3000 ms leaves: a press at 10000 ms records the time, one at 12000 ms exits,
     * and one at 14000 ms would just record again.
     */
    @Override
    public void onBackPressed() {
        if (backHandler.isOpen()) {
            backHandler.close();
        } else if (lastBackPressTime + 3000 < System.currentTimeMillis()) {
            lastBackPressTime = System.currentTimeMillis();
            Toaster.show(R.string.press_back_again);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Ignores lists other than the current page's. Only row positions are known, so movement is
     * coarse: scrollY is 0 for the first two rows and Integer.MAX_VALUE beyond, and deltaY is the
     * most negative int for an upward row change, the largest int for downward and 0 for none, all
     * clamped later. Example: rows 5 to 3 give lastScrollPosition - firstVisibleItem = 2, so
     * deltaY is Integer.MIN_VALUE.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view == getCurrentListView()) {
            int scrollY = firstVisibleItem <= 1 ? 0 : Integer.MAX_VALUE;
            int deltaY = 0;
            if (lastScrollPosition - firstVisibleItem > 0) {
                deltaY = Integer.MIN_VALUE;
            } else if (lastScrollPosition != firstVisibleItem) {
                deltaY = Integer.MAX_VALUE;
            }

            updateActionBarVisibility(scrollY, deltaY);
            lastScrollPosition = firstVisibleItem;
        }
    }

    /**
     * Null until onPostCreate has set the pager; otherwise asks the adapter for the fragment at
     * the current index.
     */
    final Fragment getCurrentFragment() {
        if (viewPager == null) return null;

        int current = viewPager.getCurrentItem();

        return pagerAdapter.getFragment(viewPager, current);
    }

    /**
     * Returns a list only for ListFragment pages. ListFragment.getListView throws
     * IllegalStateException before its view exists, which is logged and turned into null.
     */
    private ListView getCurrentListView() {
        try {
            Fragment fragment = getCurrentFragment();

            if (fragment == null) {
                Logger.warn("ActivityMainList", "Current fragment is null");
                return null;
            }

            if (fragment instanceof ListFragment) {
                return ((ListFragment) fragment).getListView();
            }
        } catch (IllegalStateException ex) {
            Logger.warn("ActivityMainList", ex.getMessage());
        }

        return null;
    }

    /**
     * Posts the session token as JSON to the stats endpoint; enqueue runs the call in the
     * background and NotificationStatsCallback receives the result.
     */
    public void fetchNotificationStats() {
        // don't do anything if we're not signed in
        if (!SessionManager.isLoggedIn(this)) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("token", SessionManager.getToken(this));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Request request = new Request.Builder()
                .url("https://api.example/v2/account/notifications/stats")
                .post(RequestBody.create(MediaTypes.JSON, data.toString()))
                .build();

        AppUtils.getHttpClient(this)
                .newCall(request)
                .enqueue(new NotificationStatsCallback(this, this));
    }

    /**
     * Shows the badge when the stored unseen_notification count is not 0, a missing value counting
     * as 0; skips guests and the case where no badge was created.
     */
    final void updateNotificationBadge() {
        if (SessionManager.isLoggedIn(this) && notificationBadge != null) {
            if (getAppPreferences().getInt("unseen_notification", 0) == 0) {
                notificationBadge.hideBadge();
            } else {
                notificationBadge.showBadge();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and unregistered in onPause, so bus events reach this
        // screen only while it is in the foreground.
        EventBus.getDefault().register(this);
        super.onResume();

        updateNotificationBadge();
        // Count events posted while paused were missed.
        updateChatIndicator(null);

        // update user info
        if (SessionManager.isLoggedIn(this)) {
            // Redraws the drawer header from the cached user; a null from the cache leaves it
            // unchanged.
            onUserInfoChanged(User.fromCache(SessionManager.getUserId(this)));
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        resetTabState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignores a null user or a missing header; otherwise fills name, username and picture. Called
     * directly with cached data and back from User.fetch.
     */
    @Override
    public void onUserInfoChanged(User user) {
        if (navDrawerHeader == null || user == null) return;

        TextView fullNameView = (TextView) navDrawerHeader.findViewById(R.id.full_name);
        TextView usernameView = (TextView) navDrawerHeader.findViewById(R.id.username);
        SimpleDraweeView profilePicture = (SimpleDraweeView) navDrawerHeader.findViewById(R.id.profile_picture);

        fullNameView.setText(user.getFullName());
        usernameView.setText(user.getUsername());
        profilePicture.setImageURI(user.getProfilePictureUri());
    }

    /**
     * Main-thread delivery of unread-chat counts to the tab indicator.
     */
    public void onEventMainThread(UnreadCountEvent event) {
        updateChatIndicator(event);
    }

    /**
     * A null event means use the last recorded count. The dot lives in the custom view of tab 0
     * and is hidden for a count of 0; each lookup step tolerates a missing tab, view or indicator.
     */
    private void updateChatIndicator(UnreadCountEvent event) {
        int count = event != null ? event.getCount() : UnreadCountEvent.getLastCount();

        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            View tabIcon = tab.getCustomView();
            if (tabIcon != null) {

                View indicator = tabIcon.findViewById(R.id.indicator);
                if (indicator != null) {
                    indicator.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                }

            }
        }
    }
}
