/*
 * Exposes a fixed map of build constants to JavaScript as the native module "BuildConfig". Its
 * VERSION_CODE of 58 is the same value MainApplication passes to UpdateService.
 */
package ir.renneno.chizz.android.buildconfig;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

public class BuildConfigModule extends ReactContextBaseJavaModule {
    public BuildConfigModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BuildConfig";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> map = new HashMap<>();
        map.put("VERSION_CODE", 58);
        map.put("VERSION_NAME", "4.14");
        map.put("FLAVOR", "cafebazaar");
        return map;
    }
}
