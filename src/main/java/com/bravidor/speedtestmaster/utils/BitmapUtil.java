/*
 * Turns a laid-out view into a bitmap and writes it to a fixed file whose content URI can be
 * handed to other apps. A null bitmap from viewShot makes saveBitmap return null, because the
 * exception is caught.
 */
package com.bravidor.speedtestmaster.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshots of a view, saved where the app's FileProvider can hand them to a share target.
 */
public class BitmapUtil {

    /** The view as it is drawn now, or null when it has no size yet. */
    public static Bitmap viewShot(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 × 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as share.png in the app's files; its content URI, or null when it cannot be saved. */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        // The file name is the same every time, so each save replaces the last shot.
        File file = new File(context.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The authority must match the FileProvider declared in the manifest, and the files
            // directory must be one of its paths; otherwise this throws and null is returned.
            return FileProvider.getUriForFile(context, "com.internet.speedtest.check.wifi.meter.fileProvider", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
