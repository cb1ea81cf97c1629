/*
 * Exercises the account screens by building each activity with Robolectric, typing into
 * MaterialEditText fields and clicking buttons. The tests assert on toasts, activity results,
 * started intents and the stub server's Store records. Each test starts a fresh StubServer and
 * publishes its base URL through the chizz.server property. Outcomes that need a server reply are
 * polled with await, which sleeps and drains the main looper. Checks that fail before any request
 * only need idle.
 */
package ir.renneno.chizz.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import ir.renneno.chizz.android.R;
import ir.renneno.chizz.server.Store;
import ir.renneno.chizz.server.StubServer;
import ir.renneno.chizz.android.ui.widgets.MaterialEditText;
import ir.renneno.chizz.android.util.AppUtils;
import ir.renneno.chizz.android.util.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The account screens and the UI kit's menu and dialogs, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private StubServer server;
    /**
     * The server's in-memory records: the tests get tokens from it and inspect its users, mails
     * and files.
     */
    private Store store;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        store = server.store();
        // Set after the server starts and cleared in stop before the server stops, so screens
        // never see an address with nothing behind it.
        System.setProperty("chizz.server", server.baseUrl());
    }

    @After
    public void stop() {
        System.clearProperty("chizz.server");
        server.stop();
    }

    @Test
    public void aboutBindsItemsAndMoreMenuOpensRateDialog() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        // The two arrays pair by index: each about row's title view must show the string at the
        // same position.
        int[] items = {R.id.go_to_chizz, R.id.go_to_instagram, R.id.go_to_telegram, R.id.go_to_instator};
        int[] titles = {R.string.about_title_chizz, R.string.about_title_instagram,
                R.string.about_title_telegram, R.string.about_title_instator};
        for (int i = 0; i < items.length; i++) {
            assertEquals(about.getString(titles[i]), text(about.findViewById(items[i]).findViewById(R.id.title)));
        }
        assertEquals("نسخه ۳.۷.۱", text(about.findViewById(R.id.version)));
        about.findViewById(R.id.go_to_telegram).performClick();
        // Tapping the telegram row starts an activity whose data is the channel address.
        assertEquals("http://telegram.me/chizz_app", shadowOf(about).getNextStartedActivity().getDataString());

        ((ViewGroup) about.findViewById(R.id.action_bar_actions)).getChildAt(0).performClick();
        idle();
        // Row 0 of that menu is the one that shows the rate dialog checked below.
        FeedsTestSupport.pickMenuRow(controller, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(about.getString(R.string.dialog_rate_title), text(dialog.findViewById(R.id.dialog_title)));
    }

    @Test
    public void rateReminderComesAfterThirtyMinutesOfUseAndOpensTheStore() {
        // Thirty minutes is 30 × 60 × 1000 = 1800000 ms, so 1799999 stays one millisecond short
        // and no dialog appears.
        AppUtils.getPreferences(app).edit().putLong("time_spent", 1799999L).commit();
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        AppUtils.getPreferences(app).edit().putLong("time_spent", 1800000L).commit();
        // At exactly 1800000 the dialog shows on launch and the counter is reset to 0.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0L, AppUtils.getPreferences(app).getLong("time_spent", -1));
        // The positive button dismisses the dialog and opens the market details page for this
        // app's package.
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void webViewLoadsItsUrl() {
        String url = server.baseUrl() + "/v2/account/oauth/done";
        // The screen loads the URL extra and shows the title resource from the other extra in its
        // action bar.
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("WebViewActivity.EXTRA_URL", url)
                .putExtra("WebViewActivity.EXTRA_TITLE_RES_ID", R.string.about_title_chizz)).setup().get();
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(screen.getString(R.string.about_title_chizz), text(screen.findViewById(R.id.action_bar_title)));
    }

    @Test
    public void popupMenuReturnsTappedRowInCheckedMode() {
        // resIds are the row labels and results the values handed back, by position; isChecked
        // with defSelect 1 starts with row 1 checked.
        PopupMenuActivity popup = Robolectric.buildActivity(PopupMenuActivity.class, new Intent()
                .putIntegerArrayListExtra("resIds", list(R.string.login, R.string.account_signup, R.string.account_skip))
                .putIntegerArrayListExtra("results", list(11, 22, 33))
                .putExtra("isChecked", true).putExtra("defSelect", 1)).setup().get();
        ListView rows = (ListView) popup.findViewById(R.id.items);
        assertTrue(((CheckedTextView) rows.getAdapter().getView(1, null, rows)).isChecked());
        assertFalse(((CheckedTextView) rows.getAdapter().getView(2, null, rows)).isChecked());
        // Tapping row 2 finishes the menu with RESULT_OK and results[2], which is 33.
        shadowOf(rows).performItemClick(2);
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals(33, shadowOf(popup).getResultIntent().getIntExtra("result", 0));
    }

    @Test
    public void oauthHandsTheTokenToTheLoginScreenOrFinishesOnError() {
        // The Google button starts OAuthActivity for a result, and the test builds that activity
        // from the same request intent.
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.gplus_button).performClick();
        IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class, request.intent).setup().get();
        WebView web = (WebView) oauth.findViewById(R.id.web_view);
        assertEquals("https://backend.example/v2/account/google/go", shadowOf(web).getLastLoadedUrl());
        String done = server.baseUrl() + "/v2/account/oauth/done?";
        // A finished page with neither a token nor an error parameter, here step=2, leaves the
        // screen open.
        shadowOf(web).getWebViewClient().onPageFinished(web, done + "step=2");
        assertFalse(oauth.isFinishing());
        // A page carrying authentication_token finishes the screen and returns that token.
        shadowOf(web).getWebViewClient().onPageFinished(web, done + "authentication_token=" + store.newToken("u2"));
        assertTrue(oauth.isFinishing());
        // The OAuth result is handed back by hand; the login screen saves the session for u2 and
        // finishes.
        shadowOf(login).receiveResult(request.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        assertEquals("u2", SessionManager.getUserId(app));
        assertTrue(login.isFinishing());

        // The same request intent is reused for a second OAuth run that ends in an error page.
        oauth = Robolectric.buildActivity(OAuthActivity.class, request.intent).setup().get();
        web = (WebView) oauth.findViewById(R.id.web_view);
        // unknown_email ends the screen with RESULT_FIRST_USER, and the whole URL comes back in
        // the token extra.
        shadowOf(web).getWebViewClient().onPageFinished(web, done + "unknown_email=x");
        assertTrue(oauth.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(oauth).getResultCode());
        assertEquals(done + "unknown_email=x", shadowOf(oauth).getResultIntent()
                .getStringExtra("SocialLoginActivity.EXTRA_AUTHORIZATION_TOKEN"));
    }

    @Test
    public void emailLoginRejectsWrongPasswordAndSavesSession() {
        SocialLoginWithEmailActivity login = open(SocialLoginWithEmailActivity.class, new Intent());
        type(login, R.id.identity, "sara");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login_button).performClick();
        // The login request runs off the main thread, so the toast is polled for rather than read
        // straight after the click.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("نام کاربری یا رمز عبور اشتباه است", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.isLoggedIn(app));

        // Only the password is retyped; the identity field still holds "sara".
        type(login, R.id.password, "sara1234");
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
        assertEquals("u1", SessionManager.getUserId(app));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void signupRejectsMismatchedPasswordsAndCreatesTheAccount() {
        SocialSignupWithEmailActivity signup = open(SocialSignupWithEmailActivity.class, new Intent());
        type(signup, R.id.username, "leila");
        type(signup, R.id.email, "leila@mail.example");
        type(signup, R.id.password, "secret1");
        type(signup, R.id.password_repeat, "secret2");
        // Mismatched passwords are rejected without a request, so idle is enough, and the store
        // gains no user "leila".
        signup.findViewById(R.id.signup_button).performClick();
        idle();
        assertEquals(app.getString(R.string.bad_signup_password_not_marching), ShadowToast.getTextOfLatestToast());
        assertNull(Store.find(store.users, "username", "leila"));

        type(signup, R.id.password_repeat, "secret1");
        signup.findViewById(R.id.signup_button).performClick();
        // A successful signup finishes the screen and starts activation with the email as its
        // identity.
        await(signup::isFinishing);
        assertEquals("leila@mail.example", Store.find(store.users, "username", "leila").optString("email"));
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(SocialAccountActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("leila@mail.example", next.getStringExtra("SocialAccountActivationActivity.EXTRA_IDENTITY"));
    }

    @Test
    public void activationResendsTheMailThenLogsIn() throws Exception {
        SocialAccountActivationActivity activation = open(SocialAccountActivationActivity.class, new Intent()
                .putExtra("SocialAccountActivationActivity.EXTRA_IDENTITY", "nima")
                .putExtra("SocialAccountActivationActivity.EXTRA_PASSWORD", "nima1234"));
        // The resend goes to the email the store holds for the username "nima", not to the raw
        // identity extra.
        activation.findViewById(R.id.resend_button).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.activation_mail_sent), ShadowToast.getTextOfLatestToast());
        JSONObject mail = store.mails.get(0);
        assertEquals("nima@mail.example", mail.getString("to"));

        // The mailed link is requested from the stub server first; then the activated button logs
        // in with the extras' identity and password, ending as u3.
        new URL(mail.getString("link")).openStream().close();
        activation.findViewById(R.id.activated_button).performClick();
        await(activation::isFinishing);
        assertEquals("u3", SessionManager.getUserId(app));
    }

    @Test
    public void forgotPasswordRejectsBadEmailAndMailsGoodOne() throws Exception {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        // A value without "@" fails the email check on the screen, and no mail is recorded.
        type(forgot, R.id.email, "sara.mail.example");
        forgot.findViewById(R.id.reset_button).performClick();
        idle();
        assertEquals(app.getString(R.string.validator_email_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(store.mails.isEmpty());

        type(forgot, R.id.email, "sara@mail.example");
        forgot.findViewById(R.id.reset_button).performClick();
        await(forgot::isFinishing);
        assertEquals("sara@mail.example", store.mails.get(0).getString("to"));
    }

    @Test
    public void changePasswordRejectsMismatchAndSavesGoodPair() {
        // The screen needs a saved session; the old password given is u1's current one in the
        // store.
        SessionManager.save(app, store.newToken("u1"));
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent());
        type(change, R.id.old_password, "sara1234");
        type(change, R.id.new_password, "newpass1");
        type(change, R.id.new_password_repeat, "newpass2");
        change.findViewById(R.id.save).performClick();
        idle();
        // The new-password mismatch is caught before any request, so only idle runs.
        assertEquals(app.getString(R.string.bad_password_not_marching), ShadowToast.getTextOfLatestToast());

        type(change, R.id.new_password_repeat, "newpass1");
        change.findViewById(R.id.save).performClick();
        await(change::isFinishing);
        // The store's record for u1 now holds the new password.
        assertEquals("newpass1", store.user("u1").optString("password"));
    }

    @Test
    public void editProfileLoadsRejectsBadUsernameAndSaves() {
        EditProfileActivity edit = openProfileEditor();
        // A two-character username fails the length check before the save request.
        type(edit, R.id.username, "ab");
        edit.findViewById(R.id.save).performClick();
        idle();
        assertEquals(app.getString(R.string.validator_username_length), ShadowToast.getTextOfLatestToast());

        type(edit, R.id.username, "sara_r");
        type(edit, R.id.bio, "سلام");
        edit.findViewById(R.id.save).performClick();
        await(edit::isFinishing);
        assertEquals("sara_r", store.user("u1").optString("username"));
        assertEquals("سلام", store.user("u1").optString("bio"));
    }

    @Test
    public void avatarIsCroppedResizedAndUploaded() throws Exception {
        EditProfileActivity edit = openProfileEditor();
        // The picture button starts Crop's pick request; the test answers with an 800×600 JPEG
        // written to the cache directory.
        edit.findViewById(R.id.change_profile_picture).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        File picked = new File(app.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // After the pick, the screen starts the cropper with an EXTRA_OUTPUT target. The test acts
        // as the cropper by moving the picked file to that path.
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(picked.renameTo(new File(cropped.getPath())));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The upload is asynchronous, so the test waits until u1's picture path ends in ".jpeg".
        await(() -> store.user("u1").optString("profile_picture").endsWith(".jpeg"));
        String path = store.user("u1").getString("profile_picture");
        // The first seven characters of the stored path are dropped to form the key into
        // store.files.
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(store.files.get(path.substring(7))));
        // The cropper here passed the 800×600 image through unchanged, yet the upload is 400×400,
        // so the screen itself resizes to a 400-pixel square.
        assertEquals(400, uploaded.getWidth());
        assertEquals(400, uploaded.getHeight());
    }

    private EditProfileActivity openProfileEditor() {
        // The session is saved before opening, so the editor fetches u1's profile; the wait ends
        // once that profile is set.
        SessionManager.save(app, store.newToken("u1"));
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent());
        await(() -> edit.profile != null);
        assertEquals("سارا رضایی", text(edit.findViewById(R.id.full_name).findViewById(R.id.edit_text)));
        return edit;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Replaces whatever the inner EditText holds, so retyping a field overwrites its earlier
     * value.
     */
    private static void type(Activity activity, int id, String text) {
        ((MaterialEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private static ArrayList<Integer> list(Integer... values) {
        // Copied into an ArrayList because putIntegerArrayListExtra takes that type.
        return new ArrayList<>(Arrays.asList(values));
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; nothing with a delay runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, while the server answers. */
    private static void await(BooleanSupplier done) {
        // Ten seconds in all, checked every 20 ms; each pass drains the main looper so replies
        // posted from the network threads are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
