// Stand-in for react-native-push-notification's JS delivery: emits the bundle, as JSON, to JS
// through the React context when there is one.
package com.dieam.reactnativepushnotification.modules;

import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

public class RNPushNotificationJsDelivery {
    private final ReactContext context;

    public RNPushNotificationJsDelivery(ReactContext context) {
        this.context = context;
    }

    public void notifyNotification(Bundle bundle) {
        emit("remoteNotificationReceived", bundle);
    }

    public void notifyRemoteFetch(Bundle bundle) {
        emit("remoteFetch", bundle);
    }

    private void emit(String event, Bundle bundle) {
        if (context == null || !context.hasActiveCatalystInstance()) {
            return;
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (Exception ignore) {
            }
        }
        // Emits the JSON string itself, where the library wraps it in a map under the key
        // dataJSON.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, json.toString());
    }
}
