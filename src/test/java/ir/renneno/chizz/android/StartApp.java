/*
 * Runs the app once on Robolectric for a look by hand. It starts StubServer and points
 * ServerInterceptor at it through the chizz.server property before anything else, then signs in
 * over HTTP if asked and stores the token. Only after that does it build the chosen activity, so
 * the app starts already signed in. The server is stopped in finally even when a step throws.
 */
package ir.renneno.chizz.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.renneno.chizz.android.util.SessionManager;
import ir.renneno.chizz.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start runner (README): Robolectric is the host. It starts the server stand-in, points the app
 * at it, launches the LAUNCHER screen or -Dscreen=<activity class> with -Dextras=key=value,...
 * (key:int=, key:long=, key:bool= for typed extras), signed in first with -Dlogin=<username>:<password>,
 * lets the looper and the network settle, prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // The property is set before any activity exists, so every http(s) request the app makes
        // goes to this server.
        System.setProperty("chizz.server", server.baseUrl());
        try {
            if (System.getProperty("login") != null) {
                // The limit of 2 keeps any further colons in the password, so user:pa:ss gives
                // user and pa:ss; a value with no colon leaves login[1] missing, and the next line
                // throws.
                String[] login = System.getProperty("login").split(":", 2);
                // The identity and password go into the query exactly as typed; they are not
                // URL-encoded.
                URL url = new URL(server.baseUrl() + "/v2/account/login?identity=" + login[0] + "&password=" + login[1]);
                try (Scanner in = new Scanner(url.openStream(), "UTF-8")) {
                    // The \A delimiter makes next() return the whole body in one piece; save also
                    // reads user_id out of the token it stores.
                    SessionManager.save(RuntimeEnvironment.getApplication(),
                            new JSONObject(in.useDelimiter("\\A").next()).getString("token"));
                }
            }
            // Without -Dscreen the launcher activity in the ui package is started.
            String screen = System.getProperty("screen", "ir.renneno.chizz.android.ui.MainActivity");
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen);
            if (System.getProperty("data") != null) {
                intent.setData(Uri.parse(System.getProperty("data")));
            }
            // The split happens only at commas followed by a key and '=', so commas inside a value
            // survive: a=1,2,b:int=3 gives a=1,2 and b:int=3. An empty property gives one empty
            // piece, which the check below skips.
            for (String pair : System.getProperty("extras", "").split(",(?=[\\w.:]+=)")) {
                if (pair.contains("=")) {
                    // The key is everything before the first '=' and the value everything after
                    // it, so a value may itself contain '='.
                    putExtra(intent, pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Forty rounds of idling plus 100 ms of sleep give background network work about four
            // seconds to post its results to the main thread.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + screen);
            printTexts(root);
            // An exact 480 by 800 pixel layout matches the mdpi 480dp by 800dp qualifiers, where
            // one dp is one pixel.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode is what makes the drawn pixels real.
            root.draw(new Canvas(bitmap));
            // A relative path, so the PNG goes under the working directory's target folder, which
            // must already exist.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        // The type suffix is cut off by its length: "count:int" loses 4 characters and gives
        // count, while :long and :bool each lose 5. Bad numbers throw NumberFormatException, and
        // parseBoolean gives false for anything except true.
        if (key.endsWith(":int")) {
            intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        } else if (key.endsWith(":long")) {
            intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
        } else if (key.endsWith(":bool")) {
            intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
