/*
 * Opens the app's SQLite database through one process-wide helper. It creates the USER and RECORD
 * tables from DbMeta on a new database and adds columns in stages when an older version is opened.
 * Before any open, the constructor moves a database file found in the cache directory into the
 * databases directory, so the later open finds it.
 */
package com.bravidor.speedtestmaster.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;

import java.io.File;

public class DbHelper extends SQLiteOpenHelper {

    public static final String TAG = DbHelper.class.getSimpleName();
    private static volatile DbHelper instance;

    /**
     * Double-checked locking on the volatile field builds one helper lazily from the application
     * context of SpeedTestApplication.
     */
    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(SpeedTestApplication.getApplicationInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DbHelper(Context context) {
        // The super call only records the name and version; the file move below happens before the
        // database is opened.
        super(context, DbMeta.DB_NAME, null, DbMeta.DB_VERSION);

        // move a database left in the cache directory to the databases directory
        File fromFile = new File(context.getCacheDir() + File.separator + DbMeta.DB_NAME);
        if (fromFile.exists()) {
            try {
                File toFile = context.getDatabasePath(DbMeta.DB_NAME);
                fromFile.renameTo(toFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database is new; both tables get every current column, so no upgrade step
        // is needed afterwards.
        db.execSQL(DbMeta.TableUser.CREATE_TABLE);
        db.execSQL(DbMeta.TableRecord.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Db upgrade from " + oldVersion + " to " + newVersion);
        try {
            // Each step applies when the stored version is at or below the one before it, so one
            // call can run several steps in order. Example: from 11 to 14, the blocks for 12, 13
            // and 14 run, adding STDDEV, PACKET_LOSS, SIGNAL_STRENGTH and ISP.
            if (oldVersion <= 8) {
                db.execSQL("ALTER TABLE " + DbMeta.TableUser.TABLENAME + " ADD COLUMN " + DbMeta.TableUser.COLUMN_COUNTLEFT + " INTEGER");
                db.execSQL("ALTER TABLE " + DbMeta.TableUser.TABLENAME + " ADD COLUMN " + DbMeta.TableUser.COLUMN_LASTCONSUMETIME + " INTEGER(20)");
            }

            if (oldVersion <= 9 && newVersion >= 10) {
                db.execSQL("ALTER TABLE " + DbMeta.TableRecord.TABLENAME + " ADD COLUMN " + DbMeta.TableRecord.COLUMN_RECORD_ID + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + DbMeta.TableRecord.TABLENAME + " ADD COLUMN " + DbMeta.TableRecord.COLUMN_RECORD_STATUS + " INTEGER DEFAULT 0");
            }
            if (oldVersion <= 10 && newVersion >= 11) {
                db.execSQL("ALTER TABLE " + DbMeta.TableRecord.TABLENAME + " ADD COLUMN " + DbMeta.TableRecord.COLUMN_TEST_SCENE + " INTEGER DEFAULT 0");
            }
            if (oldVersion <= 11 && newVersion >= 12) {
                db.execSQL("ALTER TABLE " + DbMeta.TableRecord.TABLENAME + " ADD COLUMN " + DbMeta.TableRecord.COLUMN_STDDEV + " TEXT");
                db.execSQL("ALTER TABLE " + DbMeta.TableRecord.TABLENAME + " ADD COLUMN " + DbMeta.TableRecord.COLUMN_PACKET_LOSS + " TEXT");
            }
            if (oldVersion <= 12 && newVersion >= 13) {
                // Rows that exist at upgrade get 5, matching the default in CREATE_TABLE.
                db.execSQL("ALTER TABLE " + DbMeta.TableRecord.TABLENAME + " ADD COLUMN " + DbMeta.TableRecord.COLUMN_SIGNAL_STRENGTH + " INTEGER DEFAULT 5");
            }
            if (oldVersion <= 13 && newVersion >= 14) {
                db.execSQL("ALTER TABLE " + DbMeta.TableRecord.TABLENAME + " ADD COLUMN " + DbMeta.TableRecord.COLUMN_ISP + " TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets the failure reach SQLiteOpenHelper, so the open fails and the stored
            // version is not raised to the new number.
            throw e;
        }
    }
}
