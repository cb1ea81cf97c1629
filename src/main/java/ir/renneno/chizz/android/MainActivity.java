/*
 * Starts the React Native root component "chizz" and hands it one launch property, "pushData".
 * When the activity is opened with a "notification" extras bundle, its "data" string is parsed as
 * JSON and passed on as text. The volume keys are also bound to the music stream.
 */
package ir.renneno.chizz.android;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import org.json.JSONObject;

public class MainActivity extends ReactActivity {
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // React Native calls getLaunchOptions when it starts the root component, so what it
        // returns becomes the initial props seen by JavaScript.
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected Bundle getLaunchOptions() {
                Intent intent = getIntent();
                Bundle propertyBundle = new Bundle();

                try {
                    // The empty default keeps "pushData" present in every case. It stays empty
                    // when there is no intent, no extras, no "notification" bundle, or text that
                    // getPushData cannot parse.
                    String pushData = "";
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();
                        Bundle appBundle = bundle != null ? bundle.getBundle("notification") : null;
                        if (appBundle != null) {
                            JSONObject pushJSONData = getPushData(appBundle.getString("data"));
                            if (pushJSONData != null) {
                                try {
                                    pushData = pushJSONData.toString();
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                    propertyBundle.putString("pushData", pushData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return propertyBundle;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this activity is in front, the hardware volume keys change the media volume rather
        // than the ringer volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Any exception from the JSONObject constructor, such as on missing or malformed text, gives
     * null instead of an error.
     */
    private JSONObject getPushData(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "chizz";
    }
}
