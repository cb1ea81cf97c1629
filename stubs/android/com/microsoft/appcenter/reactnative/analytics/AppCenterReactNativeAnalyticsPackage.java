// Stand-in for App Center's React Native analytics package: a plain ReactPackage with no native modules and no views.
package com.microsoft.appcenter.reactnative.analytics;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class AppCenterReactNativeAnalyticsPackage implements ReactPackage {
    public AppCenterReactNativeAnalyticsPackage(Application application, String whenToEnableAnalytics) {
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
