/*
 * Receives GCM broadcasts and turns their extras into a push bundle with a JSON "notification"
 * string built from "message" and "title". If the app's process is in the foreground, the bundle
 * goes to JavaScript through RNPushNotificationJsDelivery. Otherwise RNPushNotificationHelper
 * posts it to the system notification tray.
 */
package ir.renneno.chizz.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.dieam.reactnativepushnotification.modules.RNPushNotificationHelper;
import com.dieam.reactnativepushnotification.modules.RNPushNotificationJsDelivery;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGCMReceiver extends WakefulBroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
      Log.e("SSjsadbjsd", "ssssssss");
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
    String messageType = gcm.getMessageType(intent);
    Bundle extras = intent.getExtras();
      for (String key : extras.keySet()) {
          Log.e("SSjsadbjsd", "ssssssss/ " + key);
      }
      Bundle data = new Bundle();

      JSONObject notification = new JSONObject();
      try {
          // getString returns null for an absent key, and org.json's put removes a key when given
          // null. So a push without "message" yields JSON with no "body" at all.
          notification.put("body", extras.getString("message"));
          notification.put("title", extras.getString("title"));
      } catch (JSONException e) {
          e.printStackTrace();
      }
      data.putString("notification", notification.toString());
      // The extras are copied in after "notification" is set. An incoming extra with the same name
      // therefore replaces the JSON built above.
      data.putAll(extras);
      handleRemotePushNotification(context, data);

  }

    private void handleRemotePushNotification( Context context, Bundle bundle) {
        // A missing id is filled with a random int seeded by the current time. The value can be
        // negative, for example "-1045321", and is stored as its decimal text.
        if (bundle.getString("id") == null) {
            bundle.putString("id", String.valueOf(new Random(System.currentTimeMillis()).nextInt()));
        }

        Boolean isForeground = isApplicationInForeground(context);

        if (isForeground) {
            //send notification to js
            ReactInstanceManager instanceManager = ((MainApplication)context.getApplicationContext())
                    .getReactNativeHost()
                    .getReactInstanceManager();
            Log.e("UPDATE_NOTI",  "reactInstance: " + (instanceManager == null));
            ReactContext reactContext = instanceManager.getCurrentReactContext();
            RNPushNotificationJsDelivery jsDelivery = new RNPushNotificationJsDelivery(reactContext);

            // These flags tell JavaScript the push arrived while the app was open, not through a
            // tap on a notification.
            bundle.putBoolean("foreground", isForeground);
            bundle.putBoolean("userInteraction", false);
            jsDelivery.notifyNotification(bundle);

            // If contentAvailable is set to true, then send out a remote fetch event
            if (bundle.getString("contentAvailable", "false").equalsIgnoreCase("true")) {
                jsDelivery.notifyRemoteFetch(bundle);
            }
        }

        Log.v("RNPushNotification", "sendNotification: " + bundle);
        Log.e("RNPushNotification", bundle.toString());


        // Foreground pushes go only to JavaScript. Background pushes are shown only in the
        // notification tray.
        if (!isForeground) {
            Application applicationContext = (Application) context.getApplicationContext();
            RNPushNotificationHelper pushNotificationHelper = new RNPushNotificationHelper(applicationContext);
            pushNotificationHelper.sendToNotificationCentre(bundle);
        }
    }
    /**
     * The app counts as foreground only when a running process named exactly
     * "ir.renneno.chizz.android" has IMPORTANCE_FOREGROUND. The inner loop returns true on its
     * first package, so such a process with an empty pkgList still counts as background.
     */
    private boolean isApplicationInForeground(Context context) {
        ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = myActivityManager.getRunningAppProcesses();
        // A null process list is treated as background.
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.processName.equals("ir.renneno.chizz.android")) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkg : processInfo.pkgList) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
