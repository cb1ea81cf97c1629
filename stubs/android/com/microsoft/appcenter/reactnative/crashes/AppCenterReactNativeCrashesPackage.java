// Stand-in for App Center's React Native crashes package: a plain ReactPackage with no native modules and no views.
package com.microsoft.appcenter.reactnative.crashes;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class AppCenterReactNativeCrashesPackage implements ReactPackage {
    public AppCenterReactNativeCrashesPackage(Application application, String whenToSendCrashes) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
