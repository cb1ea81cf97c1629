package ir.renneno.updater;

/**
 * The app's facts the updater needs: what to ask the update server for, and how to show the
 * update notification. Built by the app and handed to UpdateService.setConfig.
 */
public class AppConfig {
    private final boolean debug;
    private final int smallIcon;
    private final int appNameRes;
    private final String packageName;
    private final String channel;
    private final String flavour;
    private final int versionCode;

    public AppConfig(boolean debug, int smallIcon, int appNameRes, String packageName, String channel,
                     String flavour, int versionCode) {
        this.debug = debug;
        this.smallIcon = smallIcon;
        this.appNameRes = appNameRes;
        this.packageName = packageName;
        this.channel = channel;
        this.flavour = flavour;
        this.versionCode = versionCode;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getAppNameRes() {
        return appNameRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getChannel() {
        return channel;
    }

    public String getFlavour() {
        return flavour;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
