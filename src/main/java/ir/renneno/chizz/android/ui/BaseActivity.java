/*
 * Gives every screen shared behavior: a lazily built toolbar controller, optional pull-to-refresh
 * placed below the toolbar, and foreground-time tracking. Each resume stamps the time, arms a
 * one-minute TimeLimitTask on a main-looper handler, and schedules LoginChangedTask if the login
 * state differs from the one at creation. Each pause adds the elapsed time to the shared
 * time_spent preference, posts PauseVideoEvent and cancels the timer. checkRateReminder reads that
 * total to decide on the rate dialog, which resets it. openStore picks a store by build flavor and
 * installed apps.
 */
package ir.renneno.chizz.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.BuildConfig;
import ir.renneno.chizz.android.MainApplication;
import ir.renneno.chizz.android.Market;
import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.android.util.Toaster;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.dialog.DialogBuilder;
import ir.renneno.chizz.android.ui.view.PauseVideoEvent;
import ir.renneno.chizz.android.ui.widgets.CanChildScrollUpCallback;
import ir.renneno.chizz.android.ui.widgets.MultiSwipeRefreshLayout;

public class BaseActivity extends FragmentActivity implements OnRefreshListener,
    CanChildScrollUpCallback {

  private ActionBarController actionBarController;

  /**
   * Built on first call from R.id.toolbar, so subclasses must call setContentView first; later
   * calls return the same controller.
   */
  protected ActionBarController getActionBarController() {
    if (actionBarController == null) {
      ViewGroup toolbar = (ViewGroup) findViewById(R.id.toolbar);
      actionBarController = new ActionBarController(toolbar);
    }
    return actionBarController;
  }

  SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Captured once in onCreate and compared on each resume to detect a login or logout made on
   * another screen.
   */
  private boolean loggedInAtStart;
  private Handler handler;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    loggedInAtStart = SessionManager.isLoggedIn(this);
    // Created in onCreate so it exists before onResume posts to it.
    handler = new Handler(getMainLooper());
  }

  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    // Runs after the subclass's onCreate has set its layout, so the swipe layout can be found.
    setupSwipeRefresh();
  }

  public SharedPreferences getAppPreferences() {
    return AppUtils.getPreferences(this);
  }

  public void showRateDialog() {
    // Resetting the total means the reminder waits for another full threshold of use before asking
    // again; the dialog cannot be dismissed without choosing a button.
    saveTimeSpent(0);

    new DialogBuilder(this)
        .setTitle(R.string.dialog_rate_title)
        .setMessage(R.string.dialog_rate_message)
        .setPositiveButton(R.string.dialog_rate_positive, new RatePositiveListener(this))
        .setNeutralButton(R.string.dialog_rate_neutral, new RateNeutralListener(this))
        .setNegativeButton(R.string.dialog_rate_negative, new RateNegativeListener(this))
        .setCancelable(false)
        .show();
  }

  private long resumedAt;
  public boolean timeLimitReached = false;
  private Runnable timeLimitRunnable = new TimeLimitTask(this);


  @Override protected void onResume() {
    super.onResume();

    resumedAt = System.currentTimeMillis();
    timeLimitReached = false;
    // TimeLimitTask runs only if the screen stays resumed for 60000 ms, one minute, since onPause
    // removes it.
    handler.postDelayed(timeLimitRunnable, 60000L);

    boolean loggedInNow = SessionManager.isLoggedIn(this);
    if (loggedInAtStart != loggedInNow) {
      // Posted rather than run directly, so the task runs after onResume returns.
      handler.post(new LoginChangedTask(this));
    }
  }

  /**
   * Restarts with the same intent, so the screen comes back with its original extras.
   */
  protected void restartActivity() {
    Intent intent = getIntent();
    finish();
    startActivity(intent);
  }

  protected void onPause() {
    super.onPause();

    // For a resume at 1000 ms and a pause at 61000 ms, 60000 ms is added to the stored total.
    long elapsed = System.currentTimeMillis() - resumedAt;

    EventBus.getDefault().post(new PauseVideoEvent());
    // A total of 1740000 plus 60000 gives 1800000, which meets the reminder's threshold on its
    // next check.
    saveTimeSpent(elapsed + getTimeSpent());

    handler.removeCallbacks(timeLimitRunnable);
  }

  private void setupSwipeRefresh() {
    // Screens without a swipe_refresh_layout get null here and skip the setup.
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    if (swipeRefreshLayout != null) {
      int topMarginPx = getResources()
          .getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin);
      int bottomMarginPx = getResources()
          .getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin);

      // Adding the toolbar height to both offsets makes the spinner appear and rest below the
      // toolbar instead of under it.
      swipeRefreshLayout.setProgressViewOffset(false,
          topMarginPx + getToolbarHeight(),
          bottomMarginPx + getToolbarHeight());
      swipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
          R.color.refresh_progress_2, R.color.refresh_progress_3);
      swipeRefreshLayout.setOnRefreshListener(this);
    }

    // A null layout fails instanceof, so this needs no separate null check.
    if (swipeRefreshLayout instanceof MultiSwipeRefreshLayout) {
      ((MultiSwipeRefreshLayout) swipeRefreshLayout).setCanChildScrollUpCallback(this);
    }
  }

  public void setRefreshEnabled(boolean refresh) {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setEnabled(refresh);
    }
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return swipeRefreshLayout;
  }

  /**
   * Default lets the refresh gesture start at any time; screens with scrolling content override
   * it.
   */
  @Override public boolean canChildScrollUp() {
    return false;
  }

  @Override public void onRefresh() {

  }

  public int getToolbarHeight() {
    return getResources().getDimensionPixelSize(R.dimen.toolbar_height);
  }

  /**
   * Where the content starts below the bars laid over it; by default just under the toolbar.
   */
  public int getContentTopOffset() {
    return getToolbarHeight();
  }

  /**
   * Height of the tab strip over the content; screens with tabs override it.
   */
  public int getTabHeight() {
    return 0;
  }

  /**
   * Menu resource of the screen, or 0 for none; no screen has one.
   */
  public int getMenuResource() {
    return 0;
  }

  private long getTimeSpent() {
    return getAppPreferences().getLong("time_spent", 0);
  }

  private void saveTimeSpent(long timeSpent) {
    getAppPreferences().edit().putLong("time_spent", timeSpent).apply();
  }

  /**
   * Time counts only completed resume sessions, since it is saved in onPause.
   */
  void checkRateReminder() {
    // Ask for a rating after 30 minutes of total use
    if (getTimeSpent() >= 1800000L) {
      showRateDialog();
    }
  }

  void openStore() {
    try {
      if (BuildConfig.MARKET == Market.CAFEBAZAAR
          && AppUtils.isPackageInstalled(this, "com.farsitel.bazaar")) {
        startActivity(AppUtils.getCafeBazaarRateIntent());
      } else if (BuildConfig.MARKET == Market.MYKET
          && AppUtils.isPackageInstalled(this, "ir.mservices.market")) {
        startActivity(AppUtils.getMyketRateIntent());
      } else {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
      }
    } catch (ActivityNotFoundException e) {
      Toaster.show("مرسی که به چیز علاقه دارید :)");
    }
  }

  /**
   * Shows one toast per result whatever the request code; an empty results array shows nothing.
   */
  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    for (int grantResult: grantResults) {
      if (PackageManager.PERMISSION_GRANTED == grantResult) {
        Toaster.show("اخذ مجوز موفقیت آمیز بود. لطفا دوباره تکرار کنید.");
      } else {
        Toaster.showError("این کار ملزم به مجوز دسترسی خارجی است.");
      }
    }
  }

  /**
   * Requires the application class to be MainApplication, or the cast throws.
   */
  public Tracker getAnalyticsTracker() {
    return ((MainApplication) getApplication()).getAnalyticsTracker();
  }
}
