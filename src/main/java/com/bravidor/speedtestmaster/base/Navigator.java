/*
 * Static helpers that build settings intents for this app and start them through one guarded path.
 * Browser opening is handed to UrlCtrlUtil.
 */
package com.bravidor.speedtestmaster.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens system settings screens and the browser.
 */
public class Navigator {

    public static void navigateAppDetailsSetting(Context context) {
        // A "package" URI naming this app selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    public static void navigateNotificationSettings(Context context) {
        Intent intent;
        // The per-app notification settings action exists from API 26 (O); older systems get the
        // app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        start(context, intent);
    }

    public static void navigateLocationServiceSetting(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Only forwards; this class adds nothing to the browser call.
     */
    public static void openBrowser(Context context, String url) {
        UrlCtrlUtil.openBrowser(context, url);
    }

    /**
     * A non-Activity context needs NEW_TASK. A device without the target settings screen throws
     * ActivityNotFoundException, which only prints a stack trace, so the caller sees no error.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
