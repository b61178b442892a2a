package billing;

import android.content.Context;

/**
 * Settings of the purchase SDK, handed to PurchaseAgent.initialize by the application.
 */
public class PurchaseConfig {
    private Context context;
    private boolean debugMode;
    private boolean logEnabled;
    private String appVersion = "";
    private String packageName;
    private String appName = "";

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** A debug build talks to the sandbox purchase server. */
    public boolean isSandbox() {
        return debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** The app's id on the purchase server is its name. */
    public String getAppId() {
        return appName;
    }

    public String getUserAgent() {
        return appName + "/" + appVersion + " (Android)";
    }
}
