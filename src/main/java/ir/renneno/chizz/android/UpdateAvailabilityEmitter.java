package ir.renneno.chizz.android;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import ir.renneno.updater.UpdateListener;

/**
 * Tells the JavaScript side, while it runs, whether a downloaded update is ready to install: the
 * event "updateAvailabilityChanged" with a boolean.
 */
class UpdateAvailabilityEmitter implements UpdateListener {
    private final ReactNativeHost host;

    UpdateAvailabilityEmitter(ReactNativeHost host) {
        this.host = host;
    }

    @Override
    public void onUpdateAvailabilityChanged(boolean isUpdateAvailable) {
        ReactContext context = host.hasInstance() ? host.getReactInstanceManager().getCurrentReactContext() : null;
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("updateAvailabilityChanged", isUpdateAvailable);
        }
    }
}
