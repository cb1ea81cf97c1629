package ir.renneno.chizz.android;

import com.facebook.soloader.SoLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * Robolectric gives SoLoader no native library dir, so its test mode goes first. Each test starts
 * like a new process with a new default EventBus: the last test's subscribers go, and so does its
 * main-thread poster, which stays stuck when the looper is reset with one of its messages queued.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
