/*
 * Reads a list of float speed values from an SQLite database file shipped in the app's assets. The
 * first call copies the named asset into the app's files directory, and later calls reuse that
 * copy. The copy is then opened and the speed column of SpeedList is collected in row order. Any
 * failure along the way yields an empty list.
 */
package com.bravidor.speedtestmaster.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalSpeedLibrary {

    private static final String SQL = "SELECT speed FROM SpeedList;";

    private Context context;
    private String fileName;

    public LocalSpeedLibrary(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * Reads column 0 of each row, which is the single speed column selected by SQL. A null or
     * empty cursor gives an empty list.
     */
    private List<Float> convert(Cursor data) {
        List<Float> rst = new ArrayList<>();
        if (data == null || !data.moveToFirst()) {
            return rst;
        }
        do {
            rst.add(data.getFloat(0));
        } while (data.moveToNext());
        return rst;
    }

    /**
     * Copies in 16 KiB chunks until read returns 0 or -1. The output is closed by
     * try-with-resources, and the input stream is closed in finally even when the copy fails.
     */
    private static void copyFileUsingStream(InputStream inputStream, File dest) throws IOException {
        try (OutputStream output = new FileOutputStream(dest)) {
            byte[] buf = new byte[16 * 1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * An existing file is returned as is, without comparing it to the asset. If the copy fails, it
     * returns null after printing the error.
     */
    private File getLocalFile(String fileName) {
        StringBuilder b = new StringBuilder(context.getFilesDir().getAbsolutePath());
        b.append("/").append(fileName);
        File dbFile = new File(b.toString());
        if (dbFile.exists()) {
            return dbFile;
        }
        try {
            copyFileUsingStream(context.getAssets().open(fileName), dbFile);
            return dbFile;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public List<Float> getLocalSpeedList() {
        File file = getLocalFile(fileName);
        if (file == null) {
            return new ArrayList<>();
        }
        try {
            // Both the database and the cursor are closed by try-with-resources after convert has
            // built the list. Throwable is caught, so even errors end in an empty list.
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);) {
                try (Cursor cursor = db.rawQuery(SQL, null)) {
                    return convert(cursor);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

}
