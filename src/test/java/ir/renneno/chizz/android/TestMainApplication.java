package ir.renneno.chizz.android;

import com.facebook.soloader.SoLoader;

/** Robolectric gives SoLoader no native library dir, so its test mode goes first. */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
