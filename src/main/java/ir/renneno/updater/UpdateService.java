package ir.renneno.updater;

import android.app.IntentService;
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
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.at;
import android.util.Log;

import d.ae;
import d.ag;
import d.al;
import d.an;
import d.av;
import d.d_2;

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
    private volatile WifiManager.WifiLock wifiLock;
    private al httpClient;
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
        wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "updater");
        createHttpClient();
    }

    private void acquireWifiLock ()
    {
        if (config.isDebug()) Log.d("UpdateService", "tryAcquireWifiLock");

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
    protected void onHandleIntent (Intent indent)
    {
        if (config.isDebug()) Log.d("UpdateService", String.format("onHandleIntent: indent=%s", indent));
        final String action = indent.getAction();
        try
        {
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
        long minCheckInterval = 19 * 60 * 60 * 1000; // 19 hours
        long lastSuccessfulCheck = getLastSuccessfulCheck();
        if (lastSuccessfulCheck + minCheckInterval > System.currentTimeMillis())
        {
            if (config.isDebug())
                Log.d("UpdateService", "checkForUpdate: it is still soon to check for update");
            return;
        }
        UpdateInfo remoteUpdateInfo = loadUpdateInfo();
        if (! remoteUpdateInfo.isUpdateAvailable())
        {
            updateLastSuccessfulCheck();
            notifyUpdateAvailability();
            if (config.isDebug()) Log.d("UpdateService", "checkForUpdate: there is no remote update available");
            return;
        }
        if (validateLocalUpdate(remoteUpdateInfo))
        {
            updateLastSuccessfulCheck();
            notifyUpdateAvailability();
            if (config.isDebug()) Log.d("UpdateService", "checkForUpdate: local update file is already available");
            return;
        }

        deleteLocalUpdate();
        notifyUpdateAvailability();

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
            deleteLocalUpdate();
        }
        notifyUpdateAvailability();
    }

    private boolean validateLocalUpdate (UpdateInfo remoteUpdateInfo)
    {
        if (config.isDebug()) Log.d("UpdateService", "validateLocalUpdate");
        return md5Matches(remoteUpdateInfo) && isLocalUpdateAvailable();
    }

    private boolean md5Matches (UpdateInfo remoteUpdateInfo)
    {
        return remoteUpdateInfo.getMd5().equals(Md5Utils.computeMd5(getLocalUpdateFile()));
    }

    private void showUpdateNotification (UpdateInfo updateInfo)
    {
        if (config.isDebug()) Log.d("UpdateService", "showUpdateNotification");
        Intent applyUpdateIntent = UpdateAction.APPLY_UPDATE.createIntent();
        PendingIntent contentIntent = PendingIntent.getService(appContext, 0, applyUpdateIntent, 0);

        at builder = new at(appContext);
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
        notificationManager.notify("updater", 0, notification);
    }

    private long getLastSuccessfulCheck ()
    {
        return getPreferences().getLong("last_successful_check", 0L);
    }

    private void updateLastSuccessfulCheck ()
    {
        if (config.isDebug()) Log.d("UpdateService", "updateLastSuccessfulCheck");
        getPreferences().edit().putLong("last_successful_check", System.currentTimeMillis()).apply();
    }

    private void saveFeatures (UpdateInfo remoteUpdateInfo)
    {
        if (config.isDebug()) Log.d("UpdateService", "saveLocalUpdate");
        getPreferences().edit().putString("features", remoteUpdateInfo.getDescription()).apply();
    }

    private void downloadLocalUpdate (String url) throws IOException
    {
        if (config.isDebug()) Log.d("UpdateService", String.format("downloadLocalUpdateFile: url=%s", url));
        d.at request = new av()
                .a(url)
                .a()
                .b();
        StreamCopier.copy(httpClient.a(request).a().f().c(), new FileOutputStream(getLocalUpdateFile()));
    }

    private UpdateInfo loadUpdateInfo () throws IOException, JSONException
    {
        if (config.isDebug()) Log.d("UpdateService", "loadUpdateInfo");
        ae httpUrl = new ag()
                .a("https")
                .b("update.example")
                .c("update")
                .a("name", config.getPackageName())
                .a("channel", config.getChannel())
                .a("flavour", config.getFlavour())
                .a("version", String.valueOf(config.getVersionCode()))
                .c();
        if (config.isDebug()) Log.d("UpdateService", String.format("loadUpdateInfo: from %s", httpUrl.toString()));
        d.at request = new av().a(httpUrl).b();
        String json = httpClient.a(request).a().f().f();
        JSONObject jo = new JSONObject(json);
        return new UpdateInfo(jo.getBoolean("update_available"), jo.optString("file"), jo.optString("md5"), jo.optString("description"));
    }

    public void createHttpClient ()
    {
        an builder = new an();
        builder.a(1L, TimeUnit.MINUTES);
        builder.b(1L, TimeUnit.MINUTES);
        builder.c(1L, TimeUnit.MINUTES);
        builder.a((d_2) null);
        httpClient = builder.a();
    }

    private void notifyUpdateAvailability ()
    {
        if (config.isDebug()) Log.d("UpdateService", "notifyUpdateAvailability");
        postUpdateAvailability(hasLocalUpdate());
    }

    private void postUpdateAvailability (boolean isUpdateAvailable)
    {
        if (listener != null)
            mainHandler.post(new UpdateAvailableNotifier(this, isUpdateAvailable));
    }

    public void applyUpdate ()
    {
        if (config.isDebug()) Log.d("UpdateService", "applyUpdate");
        if (hasLocalUpdate())
        {
            if (config.isDebug()) Log.d("UpdateService", "applyUpdate: local update is available and is going to be applied");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(getLocalUpdateUri(), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
        }
        else
        {
            if (config.isDebug()) Log.d("UpdateService", "applyUpdate: local update was not available");
        }
    }

    SharedPreferences getPreferences ()
    {
        return appContext.getSharedPreferences("updater", MODE_PRIVATE);
    }

    private boolean isLocalUpdateAvailable ()
    {
        if (config.isDebug()) Log.d("UpdateService", "validateLocalUpdateVersion");
        boolean isLocalUpdateAvailable = false;
        if (getLocalUpdateFile().exists())
        {
            PackageInfo info = getPackageManager().getPackageArchiveInfo(getLocalUpdateFile().getPath(), 0);
            if (info != null)
            {
                int localUpdateVersion = info.versionCode;
                String localUpdatePackageName = info.applicationInfo.packageName;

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
        if (isLocalUpdateAvailable())
            isLocalUpdateAvailable = true;
        else
            deleteLocalUpdate();
        return isLocalUpdateAvailable;
    }

    private Uri getLocalUpdateUri ()
    {
        return Uri.fromFile(getLocalUpdateFile());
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
        if (file.exists() && ! file.delete())
        {
            Log.e("UpdateService", "Could not remove local update file");
        }
    }

    private File getLocalUpdateFile ()
    {
        return new File(appContext.getExternalCacheDir(), "update.apk");
    }

    private void deleteLocalUpdatePreferences ()
    {
        if (config.isDebug()) Log.d("UpdateService", "deleteLocalUpdatePreferences");
        getPreferences().edit().remove("features").apply();
    }
}
