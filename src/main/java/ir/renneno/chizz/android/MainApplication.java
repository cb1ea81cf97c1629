/*
 * Sets up the process-wide state when the app starts. onCreate stores the static instance, loads
 * native libraries, configures Fresco to fetch images through an OkHttp client that carries
 * ServerInterceptor, and opens the "chizz.db" session. It then hands the context to
 * AnalyticsService and UpdateService. The React Native host builds the list of native packages
 * that JavaScript can reach, and it adds billing only when the build's market is not OPEN. The
 * static getters return null until onCreate has run.
 */
package ir.renneno.chizz.android;

import android.app.Application;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.dieam.reactnativepushnotification.ReactNativePushNotificationPackage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.idehub.Billing.InAppBillingBridgePackage;
import com.microsoft.appcenter.reactnative.analytics.AppCenterReactNativeAnalyticsPackage;
import com.microsoft.appcenter.reactnative.appcenter.AppCenterReactNativePackage;
import com.microsoft.appcenter.reactnative.crashes.AppCenterReactNativeCrashesPackage;
import com.ninty.system.setting.SystemSettingPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.rt2zz.reactnativecontacts.ReactNativeContacts;
import com.wix.interactable.Interactable;

import ir.renneno.chizz.android.buildconfig.BuildConfigPackage;
import ir.renneno.chizz.android.models.DaoMaster;
import ir.renneno.chizz.android.models.DaoSession;
import ir.renneno.chizz.android.models.PostDao;
import ir.renneno.chizz.android.service.AnalyticsService;
import ir.renneno.chizz.android.sharing.ChizzPackage;
import ir.renneno.chizz.android.util.ServerInterceptor;
import ir.renneno.chizz.android.webview.AndroidWebViewPackage;

import ir.renneno.updater.AppConfig;
import ir.renneno.updater.UpdateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Assigned at the start of onCreate; getInstance returns null before that.
   */
  private static MainApplication instance;
  /**
   * Shared database session for the whole process. getPostDao and getCache dereference or return
   * it, so they depend on onCreate having already run.
   */
  private static DaoSession daoSession;
  /**
   * Created lazily by getAnalyticsTracker, which is synchronized so that concurrent first calls
   * build only one tracker.
   */
  private Tracker tracker;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // With developer support off, React Native runs the bundled JavaScript and shows no
      // developer menu.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Each package registers native modules or views for JavaScript. The two App Center
        // packages read their start behaviour from string resources.
        ArrayList<ReactPackage> packages = new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new RNCameraPackage(),
                new SystemSettingPackage(),
                new AppCenterReactNativeCrashesPackage(MainApplication.this, getResources().getString(R.string.appcenterCrashes_whenToSendCrashes)),
                new AppCenterReactNativeAnalyticsPackage(MainApplication.this, getResources().getString(R.string.appcenterAnalytics_whenToEnableAnalytics)),
                new AppCenterReactNativePackage(MainApplication.this),
                new ReactNativeContacts(),
                new ReactNativePushNotificationPackage(),
                new PickerPackage(),
                new RNFetchBlobPackage(),
                new ReactVideoPackage(),
                new ChizzPackage(),
                new BuildConfigPackage(),
                new AndroidWebViewPackage(),
                new Interactable()
        ));

        // With MARKET set to CAFEBAZAAR the billing bridge is added. Only an OPEN build leaves it
        // out.
        if (BuildConfig.MARKET != Market.OPEN) {
          packages.add(new InAppBillingBridgePackage());
        }

        return packages;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  public static MainApplication getInstance() {
    return instance;
  }

  public static DaoSession getDaoSession() {
    return daoSession;
  }

  public PostDao getPostDao() {
    return daoSession.getPostDao();
  }

  /** The feed cache: the database, whose POST and NOTIFICATION rows are kept per feed. */
  public DaoSession getCache() {
    return daoSession;
  }

  /** The one Google Analytics tracker, made on first use. */
  public synchronized Tracker getAnalyticsTracker() {
    if (tracker == null) {
      tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
    }
    return tracker;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // This must run before Fresco or React Native load any native library.
    SoLoader.init(this, false );
    // Native views show images before React Native starts. Images are fetched through the
    // chizz.server setting and decoded in Java.
    Fresco.initialize(this, OkHttpImagePipelineConfigFactory
        .newBuilder(this, new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build())
        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
        .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
        .experiment().setNativeCodeDisabled(true)
        .build());
    // Opens the database in writable mode through the helper, creating it on first use. The
    // resulting session lives as long as the process.
    daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "chizz.db").getWritableDatabase()).newSession();
    AnalyticsService.setContext(this);
    UpdateService.setAppContext(this);
    // The market name is lowercased, so CAFEBAZAAR becomes "cafebazaar". The version code 58 is
    // the same value that BuildConfigModule reports.
    UpdateService.setConfig(new AppConfig(false, R.drawable.ic_launcher, R.string.app_name, getPackageName(),
        "release", BuildConfig.MARKET.name().toLowerCase(), 58));
    UpdateService.setListener(new UpdateAvailabilityEmitter(mReactNativeHost));
  }
}
