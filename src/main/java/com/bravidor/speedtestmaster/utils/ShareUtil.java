/*
 * Opens the system share chooser with the app's Play Store link as text. When a content URI is
 * given, it also attaches that image as a stream and grants read access to it. The one-argument
 * form shares the link alone.
 */
package com.bravidor.speedtestmaster.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.internet.speedtest.check.wifi.meter.R;

/**
 * Shares the app (its store link), or an image, through the system share sheet.
 */
public class ShareUtil {

    public static void share(Activity activity) {
        share(activity, null);
    }

    public static void share(Activity activity, Uri imageUri) {
        // Without an activity there is nothing to start the chooser from, so the call does
        // nothing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The grant lets the app the user picks read the image behind the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // Any failure to start the chooser is only printed, and the share is dropped.
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
