// Stand-in for react-native-push-notification's listener service: a plain Service that does nothing.
package com.dieam.reactnativepushnotification.modules;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RNPushNotificationListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
