/*
 * Runs update actions delivered as intents on the IntentService worker thread: checking a server
 * for a newer package, downloading and verifying it in the app cache, reporting availability to a
 * listener, and opening the system installer. The static config, listener and appContext are set
 * through the static setters and must be in place before the service is created, since onCreate
 * and every handler read config and appContext. A check is throttled by a timestamp kept in shared
 * preferences. A download is kept only if its MD5 matches the server's value and the archive is a
 * higher version of the same package. Availability results are posted to the main looper.
 */
package ir.renneno.updater;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import ir.renneno.chizz.android.util.ServerInterceptor;
import ir.renneno.updater.util.Md5Utils;
import ir.renneno.updater.util.StreamCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends IntentService
{
    private NotificationManager notificationManager;
    private Handler mainHandler;
    private ConnectivityManager connectivityManager;
    /**
     * Created once in onCreate, acquired only for CHECK_FOR_UPDATE while on Wi-Fi, and released in
     * the finally block of onHandleIntent and again in onDestroy.
     */
    private volatile WifiManager.WifiLock wifiLock;
    private OkHttpClient httpClient;
    /**
     * Shared through package-private statics; a null config makes onCreate and every handler throw
     * NullPointerException.
     */
    static Context appContext;
    static UpdateListener listener;
    private static AppConfig config;

    public static void setConfig (AppConfig config)
    {
        UpdateService.config = config;
    }

    public static void setListener (UpdateListener listener)
    {
        UpdateService.listener = listener;
    }

    public static void setAppContext (Context context)
    {
        appContext = context;
    }

    public UpdateService ()
    {
        super("updater");
        // If the process dies before onHandleIntent returns, the system redelivers the pending
        // intent so an interrupted check or install runs again.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate ()
    {
        super.onCreate();
        if (config.isDebug()) Log.d("UpdateService", "onCreate");
        mainHandler = new Handler(getMainLooper());
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("updater", getString(config.getAppNameRes()), NotificationManager.IMPORTANCE_DEFAULT));
        // A high-performance lock keeps the Wi-Fi radio at full power during the metadata request
        // and the download.
        wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "updater");
        createHttpClient();
    }

    private void acquireWifiLock ()
    {
        if (config.isDebug()) Log.d("UpdateService", "tryAcquireWifiLock");

        // On mobile data or with no network nothing is acquired, so the check runs without a lock.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null
                && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            wifiLock.acquire();
            if (config.isDebug()) Log.d("UpdateService", "tryAcquireWifiLock: wifi lock acquired");
        }
    }

    private void releaseWifiLock ()
    {
        if (config.isDebug()) Log.d("UpdateService", "tryReleaseWifiLock");
        // Guarded because releasing a lock that isn't held throws; this covers the actions that
        // never acquire it and a second release from onDestroy.
        if (wifiLock.isHeld())
        {
            wifiLock.release();
            if (config.isDebug()) Log.d("UpdateService", "tryReleaseWifiLock: wifi lock released");
        }
    }

    @Override
    public void onDestroy ()
    {
        if (config.isDebug()) Log.d("UpdateService", "onDestroy");
        releaseWifiLock();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent (Intent intent)
    {
        if (config.isDebug()) Log.d("UpdateService", String.format("onHandleIntent: intent=%s", intent));
        final String action = intent.getAction();
        try
        {
            // An unknown action makes valueOf throw IllegalArgumentException, and a null action
            // makes it throw NullPointerException; both land in the catch below.
            switch (UpdateAction.valueOf(action))
            {
                case CHECK_FOR_UPDATE:
                    acquireWifiLock();
                    checkForUpdate();
                    break;
                case NOTIFY_UPDATE_AVAILABILITY:
                    notifyUpdateAvailability();
                    break;
                case APPLY_UPDATE:
                    applyUpdate();
                    break;
            }
        }
        catch (Throwable e)
        {
            // Any failure, including network, JSON or install errors, is logged instead of
            // crashing the worker thread.
            Log.e("UpdateService", String.format("onHandleIntent: failed to handle intent with action %s", action), e);
        }
        finally
        {
            releaseWifiLock();
        }
    }

    private void checkForUpdate () throws IOException, JSONException
    {
        if (config.isDebug()) Log.d("UpdateService", "checkForUpdate");
        // 19 × 3,600,000 = 68,400,000 ms. With a last success at time T, a broadcast at T+10h
        // returns here and one at T+20h goes on; the stored default of 0 lets the first check
        // pass. Failed downloads never update the timestamp, so the next broadcast retries at
        // once.
        long minCheckInterval = 19 * 60 * 60 * 1000; // 19 hours
        long lastSuccessfulCheck = getLastSuccessfulCheck();
        if (lastSuccessfulCheck + minCheckInterval > System.currentTimeMillis())
        {
            if (config.isDebug())
                Log.d("UpdateService", "checkForUpdate: it is still soon to check for update");
            return;
        }
        UpdateInfo remoteUpdateInfo = loadUpdateInfo();
        // Nothing newer on the server; notifying still runs hasLocalUpdate, which removes a cached
        // file that is no longer newer than the installed version.
        if (! remoteUpdateInfo.isUpdateAvailable())
        {
            updateLastSuccessfulCheck();
            notifyUpdateAvailability();
            if (config.isDebug()) Log.d("UpdateService", "checkForUpdate: there is no remote update available");
            return;
        }
        // A cached file that already matches the remote hash and version skips the download.
        if (validateLocalUpdate(remoteUpdateInfo))
        {
            updateLastSuccessfulCheck();
            notifyUpdateAvailability();
            if (config.isDebug()) Log.d("UpdateService", "checkForUpdate: local update file is already available");
            return;
        }

        // The old file and its saved description go first, so the listener is told nothing is
        // available while the download runs.
        deleteLocalUpdate();
        notifyUpdateAvailability();

        // The description is saved only after the download returns; an exception from the download
        // skips saving and is logged by onHandleIntent.
        downloadLocalUpdate(remoteUpdateInfo.getFileUrl());
        saveFeatures(remoteUpdateInfo);

        boolean fileIntegrityCheckPassed = validateLocalUpdate(remoteUpdateInfo);
        if (fileIntegrityCheckPassed)
        {
            if (config.isDebug()) Log.d("UpdateService", "checkForUpdate: local update file downloaded successfully");
            updateLastSuccessfulCheck();
            showUpdateNotification(remoteUpdateInfo);
        }
        else
        {
            if (config.isDebug()) Log.d("UpdateService", "checkForUpdate: local update file md5 hash didn't match");
            // A mismatch removes the file and description but leaves the timestamp unchanged, so
            // the next broadcast downloads again.
            deleteLocalUpdate();
        }
        notifyUpdateAvailability();
    }

    private boolean validateLocalUpdate (UpdateInfo remoteUpdateInfo)
    {
        if (config.isDebug()) Log.d("UpdateService", "validateLocalUpdate");
        // The hash is checked first, so the archive is parsed for version and package only when
        // the bytes match.
        return md5Matches(remoteUpdateInfo) && isLocalUpdateAvailable();
    }

    private boolean md5Matches (UpdateInfo remoteUpdateInfo)
    {
        // String.equals is case-sensitive, so the server's hex digest must use the same letter
        // case as computeMd5.
        return remoteUpdateInfo.getMd5().equals(Md5Utils.computeMd5(getLocalUpdateFile()));
    }

    private void showUpdateNotification (UpdateInfo updateInfo)
    {
        if (config.isDebug()) Log.d("UpdateService", "showUpdateNotification");
        Intent applyUpdateIntent = UpdateAction.APPLY_UPDATE.createIntent();
        // Tapping the notification delivers the APPLY_UPDATE intent to a service through this
        // PendingIntent, which leads to applyUpdate.
        PendingIntent contentIntent = PendingIntent.getService(appContext, 0, applyUpdateIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "updater");
        builder.setSmallIcon(config.getSmallIcon());
        builder.setContentTitle(String.format(getString(Resources.notification_title), getString(config.getAppNameRes())));
        builder.setContentText(getString(Resources.notification_text));
        if (updateInfo.getDescription() != null)
        {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(updateInfo.getDescription());
            builder.setStyle(bigTextStyle);
        }
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // The fixed tag and id make each new update notification replace the previous one.
        notificationManager.notify("updater", 0, notification);
    }

    private long getLastSuccessfulCheck ()
    {
        return getPreferences().getLong("last_successful_check", 0L);
    }

    private void updateLastSuccessfulCheck ()
    {
        if (config.isDebug()) Log.d("UpdateService", "updateLastSuccessfulCheck");
        // apply() commits the write in the background, so the call returns before it reaches
        // storage.
        getPreferences().edit().putLong("last_successful_check", System.currentTimeMillis()).apply();
    }

    private void saveFeatures (UpdateInfo remoteUpdateInfo)
    {
        if (config.isDebug()) Log.d("UpdateService", "saveLocalUpdate");
        // Stored under "features"; deleteLocalUpdatePreferences removes the same key whenever the
        // cached file is discarded.
        getPreferences().edit().putString("features", remoteUpdateInfo.getDescription()).apply();
    }

    private void downloadLocalUpdate (String url) throws IOException
    {
        if (config.isDebug()) Log.d("UpdateService", String.format("downloadLocalUpdateFile: url=%s", url));
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // The response body is streamed into the cache file, and FileOutputStream truncates any
        // earlier contents first.
        StreamCopier.copy(httpClient.newCall(request).execute().body().byteStream(), new FileOutputStream(getLocalUpdateFile()));
    }

    private UpdateInfo loadUpdateInfo () throws IOException, JSONException
    {
        if (config.isDebug()) Log.d("UpdateService", "loadUpdateInfo");
        HttpUrl httpUrl = new HttpUrl.Builder()
                .scheme("https")
                .host("update.example")
                .addPathSegment("update")
                .addQueryParameter("name", config.getPackageName())
                .addQueryParameter("channel", config.getChannel())
                .addQueryParameter("flavour", config.getFlavour())
                .addQueryParameter("version", String.valueOf(config.getVersionCode()))
                .build();
        if (config.isDebug()) Log.d("UpdateService", String.format("loadUpdateInfo: from %s", httpUrl.toString()));
        Request request = new Request.Builder().url(httpUrl).build();
        String json = httpClient.newCall(request).execute().body().string();
        JSONObject jo = new JSONObject(json);
        // update_available is required, and getBoolean throws JSONException when it is absent or
        // not a boolean; the other fields are read with optString, which doesn't throw when a key
        // is missing.
        return new UpdateInfo(jo.getBoolean("update_available"), jo.optString("file"), jo.optString("md5"), jo.optString("description"));
    }

    public void createHttpClient ()
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout bounds one connect, read or write step rather than the whole call, so a
        // large download can run longer than a minute in total.
        builder.connectTimeout(1L, TimeUnit.MINUTES);
        builder.readTimeout(1L, TimeUnit.MINUTES);
        builder.writeTimeout(1L, TimeUnit.MINUTES);
        // Without a cache, every check reaches the server and never reuses a stored response.
        builder.cache(null);
        builder.addInterceptor(new ServerInterceptor());
        httpClient = builder.build();
    }

    private void notifyUpdateAvailability ()
    {
        if (config.isDebug()) Log.d("UpdateService", "notifyUpdateAvailability");
        // hasLocalUpdate may delete the cached file as a side effect, so a stale download is
        // removed before false is reported.
        postUpdateAvailability(hasLocalUpdate());
    }

    private void postUpdateAvailability (boolean isUpdateAvailable)
    {
        // With no listener set nothing is posted; otherwise the notifier runs on the main thread.
        if (listener != null)
            mainHandler.post(new UpdateAvailableNotifier(this, isUpdateAvailable));
    }

    public void applyUpdate ()
    {
        if (config.isDebug()) Log.d("UpdateService", "applyUpdate");
        // Only version and package name are checked here, not the hash; an archive that fails this
        // check is deleted.
        if (hasLocalUpdate())
        {
            if (config.isDebug()) Log.d("UpdateService", "applyUpdate: local update is available and is going to be applied");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(getLocalUpdateUri(), "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a non-activity context, and the read
            // grant lets the installer open the content URI.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            appContext.startActivity(i);
        }
        else
        {
            if (config.isDebug()) Log.d("UpdateService", "applyUpdate: local update was not available");
        }
    }

    SharedPreferences getPreferences ()
    {
        // All keys share one private preferences file named "updater".
        return appContext.getSharedPreferences("updater", MODE_PRIVATE);
    }

    private boolean isLocalUpdateAvailable ()
    {
        if (config.isDebug()) Log.d("UpdateService", "validateLocalUpdateVersion");
        boolean isLocalUpdateAvailable = false;
        if (getLocalUpdateFile().exists())
        {
            // Returns null when the file can't be parsed as a package archive, for example after a
            // partial download.
            PackageInfo info = getPackageManager().getPackageArchiveInfo(getLocalUpdateFile().getPath(), 0);
            if (info != null)
            {
                int localUpdateVersion = info.versionCode;
                String localUpdatePackageName = info.applicationInfo.packageName;

                // Example: installed version 41 and archive version 42 with the same package name
                // gives true; archive version 41, or another package name, gives false.
                if (config.getVersionCode() < localUpdateVersion && config.getPackageName().equals(localUpdatePackageName))
                    isLocalUpdateAvailable = true;
                else
                {
                    if (config.isDebug())
                        Log.d("UpdateService", "isLocalUpdateAvailable: local update file was not an update");
                }
            }
            else
            {
                if (config.isDebug())
                    Log.d("UpdateService", "isLocalUpdateAvailable: could not retrieve local update package info");
            }
        }
        return isLocalUpdateAvailable;
    }

    private boolean hasLocalUpdate ()
    {
        boolean isLocalUpdateAvailable = false;
        // Any file that isn't a valid newer version is removed along with its saved description,
        // so later calls report false without parsing it again.
        if (isLocalUpdateAvailable())
            isLocalUpdateAvailable = true;
        else
            deleteLocalUpdate();
        return isLocalUpdateAvailable;
    }

    private Uri getLocalUpdateUri ()
    {
        // A file:// URI can't leave the app from Android 7; the app's FileProvider shares the cache.
        return FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".cache", getLocalUpdateFile());
    }

    private void deleteLocalUpdate ()
    {
        if (config.isDebug()) Log.d("UpdateService", "deleteLocalUpdate");
        deleteLocalUpdatePreferences();
        deleteLocalUpdateFile();
    }

    private void deleteLocalUpdateFile ()
    {
        if (config.isDebug()) Log.d("UpdateService", "deleteLocalUpdateFile");
        File file = getLocalUpdateFile();
        // A failed delete is only logged; the file stays and is checked again on the next call.
        if (file.exists() && ! file.delete())
        {
            Log.e("UpdateService", "Could not remove local update file");
        }
    }

    private File getLocalUpdateFile ()
    {
        // The app's own cache, where no other app can swap the package after its hash is checked.
        return new File(appContext.getCacheDir(), "update.apk");
    }

    private void deleteLocalUpdatePreferences ()
    {
        if (config.isDebug()) Log.d("UpdateService", "deleteLocalUpdatePreferences");
        getPreferences().edit().remove("features").apply();
    }
}
