// Stand-in for react-native-push-notification's helper: posts a system notification from the
// bundle's "title" and "message"; tapping it opens the app's root MainActivity with the bundle
// under the extra "notification".
package com.dieam.reactnativepushnotification.modules;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class RNPushNotificationHelper {
    private static final String CHANNEL = "rn-push-notification-channel";
    private final Application context;

    public RNPushNotificationHelper(Application context) {
        this.context = context;
    }

    /**
     * Reads only the bundle's id, title and message, unlike the library's helper, which also
     * applies options such as sound, vibration and big text.
     */
    public void sendToNotificationCentre(Bundle bundle) {
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification", bundle);
        int id = Integer.parseInt(bundle.getString("id", "0"));
        PendingIntent tap = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build());
    }
}
