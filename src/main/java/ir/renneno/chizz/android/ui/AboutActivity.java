/*
 * Shows an about screen with a transparent back-style toolbar, four tappable rows, a version label
 * and a possible rating prompt through checkRateReminder. Each row gets its own click listener
 * built with this activity. openUrl, openInstagram, openTelegram and openCafeBazaar launch view
 * intents; the last three prefer a given app package and otherwise use a plain view intent. The
 * toolbar's more button leads to a popup menu whose choice comes back as an ActionEvent on the
 * default EventBus. That event is received only while the activity is registered, between onResume
 * and onPause.
 */
package ir.renneno.chizz.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.ui.actionbar.ActionBarController;
import ir.renneno.chizz.android.ui.actionbar.ActionBarStyle;
import ir.renneno.chizz.android.ui.actionbar.items.MoreActionItem;
import ir.renneno.chizz.android.ui.widgets.ActionEvent;
import ir.renneno.chizz.android.ui.widgets.PopupMenuBuilder;

public class AboutActivity extends BaseActivity {

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_about);

    ActionBarController actionBarController = getActionBarController();
    actionBarController.setBackgroundColor(Color.TRANSPARENT);
    AppUtils.setStatusBarColor(this, ContextCompat.getColor(
        this, R.color.accent_dark));
    actionBarController.setStyle(ActionBarStyle.BACK);
    actionBarController.setNavigationListener(new NavigationBackListener(this));

    MoreActionItem binder = new MoreActionItem(actionBarController);
    binder.setOnActionListener(new MoreButtonListener(this));

    actionBarController.apply();

    // Each row id must point to a layout holding title, description and icon children; the
    // instator row reuses the chizz icon.
    bindItem(R.id.go_to_chizz, R.drawable.ic_about_chizz, R.string.about_title_chizz,
        R.string.about_desc_chizz, new ChizzClickListener(this));
    bindItem(R.id.go_to_instagram, R.drawable.ic_about_instagram, R.string.about_title_instagram,
        R.string.about_desc_instagram, new AboutInstagramClickListener(this));
    bindItem(R.id.go_to_telegram, R.drawable.ic_about_telegram, R.string.about_title_telegram,
        R.string.about_desc_telegram, new TelegramClickListener(this));
    bindItem(R.id.go_to_instator, R.drawable.ic_about_chizz, R.string.about_title_instator,
        R.string.about_desc_instator, new InstatorClickListener(this));

    ((TextView) findViewById(R.id.version)).setText(
        "نسخه " + AppUtils.toPersianDigits("3.7.1"));
    // Asks for a rating only if the accumulated foreground time kept by BaseActivity has reached
    // the threshold checked there.
    checkRateReminder();
  }

  /**
   * Opens any URL in whatever app handles ACTION_VIEW for it; if none does, startActivity throws
   * ActivityNotFoundException, which is dropped, so the tap does nothing.
   */
  final void openUrl(String url) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      startActivity(intent);
    } catch (ActivityNotFoundException ignored) {
    }
  }

  /**
   * EventBus delivers ActionEvent here by the onEvent method name; the tag filter ignores events
   * from other popups, and item id 0 is the only item showMoreMenu adds, so any other id falls
   * through.
   */
  public void onEvent(ActionEvent event) {
    String action = event.getTag();
    if ("TAG_TOOLBAR_MORE_MENU".equals(action)) {
      switch (event.getItemId()) {
        case 0:
          showRateDialog();
          break;
      }
    }
  }

  /**
   * The tag set here must equal the string onEvent compares against, or the rate choice is never
   * acted on.
   */
  void showMoreMenu() {
    new PopupMenuBuilder(getSupportFragmentManager())
        .setTag("TAG_TOOLBAR_MORE_MENU")
        .addItem(R.string.menu_rate, 0)
        .show();
  }

  protected void onResume() {
    super.onResume();

    // Registration here is paired with unregister in onPause, so each resume registers once and no
    // event reaches a paused screen.
    EventBus.getDefault().register(this);
  }

  protected void onPause() {
    super.onPause();

    EventBus.getDefault().unregister(this);
  }

  /**
   * Fills one included row from resource ids and attaches its listener; a wrong id makes
   * findViewById return null and the first cast call throw.
   */
  private void bindItem(int id, int iconResId, int titleResId, int descriptionResId,
      View.OnClickListener onClickListener) {
    View view = findViewById(id);

    ((TextView) view.findViewById(R.id.title)).setText(titleResId);
    ((TextView) view.findViewById(R.id.description)).setText(descriptionResId);
    ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconResId);
    view.setOnClickListener(onClickListener);
  }

  void openInstagram(String userName) {
    // Create the view intent using the URI pattern for Instagram pages
    Uri uri = Uri.parse("http://instagram.com/_u/" + userName);
    Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);

    appIntent.setPackage("com.instagram.android");

    try {
      if (AppUtils.canHandleIntent(AboutActivity.this, appIntent)) {
        startActivity(appIntent);
      } else {
        startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + userName)));
      }
    } catch (ActivityNotFoundException ex) {
      Log.d("Utils", "Not found Instagram activity", ex);
    }
  }

  /**
   * Uses the same telegram.me URI for both tries; only the package restriction differs, so the
   * fallback opens it in any app that handles the link.
   */
  void openTelegram(String userName) {
    // Create the view intent using the URI pattern for Telegram pages
    Uri uri = Uri.parse("http://telegram.me/" + userName);
    Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);

    appIntent.setPackage("org.telegram.messenger");

    try {
      if (AppUtils.canHandleIntent(AboutActivity.this, appIntent)) {
        startActivity(appIntent);
      } else {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
    } catch (ActivityNotFoundException ex) {
      Log.d("Utils", "Not found Telegram activity", ex);
    }
  }

  /**
   * The page URI carries l=fa; it is sent to the Bazaar app when that can handle it, otherwise to
   * any viewer.
   */
  void openCafeBazaar(String packageName) {
    // Create the view intent using the URI pattern for Cafe Bazaar app pages
    Uri uri = Uri.parse("https://cafebazaar.ir/app/" + packageName + "/?l=fa");
    Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);

    appIntent.setPackage("com.farsitel.bazaar");

    try {
      if (AppUtils.canHandleIntent(AboutActivity.this, appIntent)) {
        startActivity(appIntent);
      } else {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
    } catch (ActivityNotFoundException ex) {
      Log.d("Utils", "Not found CafeBazaar activity", ex);
    }
  }
}
