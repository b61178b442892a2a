/*
 * Exposes the USER and RECORD tables as a content provider. Each content URI maps to a table name,
 * and queries and changes pass straight to the database from the shared DbHelper. Insert, update
 * and delete notify observers of the URI when they change at least one row; query returns the
 * database cursor as it is.
 */
package com.bravidor.speedtestmaster.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

public class DbProvider extends ContentProvider {

    /**
     * The two content URIs and the matcher are both built from this authority, so they stay in
     * step with each other.
     */
    private static final String AUTHORITY = "com.internet.speedtest.check.wifi.meter.provider";
    /**
     * getType appends the table name, giving "vnd.android.cursor.dir/vnd.<authority>.USER" for the
     * user table.
     */
    private static final String ALL_CONTENT_MIME = "vnd.android.cursor.dir/vnd." + AUTHORITY + ".";

    private static final int CONTENT_USER = 11;
    private static final int CONTEXT_RECORD = 12;

    public static final Uri CONTENT_URI_USER = Uri.parse("content://" + AUTHORITY + "/" + DbMeta.TableUser.TABLENAME);
    public static final Uri CONTENT_URI_RECORD = Uri.parse("content://" + AUTHORITY + "/" + DbMeta.TableRecord.TABLENAME);

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, DbMeta.TableUser.TABLENAME, CONTENT_USER);
        uriMatcher.addURI(AUTHORITY, DbMeta.TableRecord.TABLENAME, CONTEXT_RECORD);
    }


    /**
     * @return table name, id if available
     */
    private Pair<String, String> matchTable(Uri uri) {
        String table;
        String rowId = null;
        // A URI that is not registered gives NO_MATCH and ends in IllegalArgumentException.
        int match = uriMatcher.match(uri);
        switch (match) {
            case CONTENT_USER:
                table = DbMeta.TableUser.TABLENAME;
                break;
            case CONTEXT_RECORD:
                table = DbMeta.TableRecord.TABLENAME;
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return new Pair<>(table, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Pair<String, String> pair = matchTable(uri);
        if (pair.second != null) {
            selection = DbMeta.TableUser.COLUMN_ID + "=" + pair.second + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ')');
        }
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // With a null selection, SQLiteDatabase.delete removes every row of the table and returns
        // that count.
        int affectedCnt = db.delete(pair.first, selection, selectionArgs);
        // Observers are told only when rows were actually removed; getContext can be null before
        // the provider is attached.
        if (affectedCnt > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return affectedCnt;
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case CONTENT_USER:
                return ALL_CONTENT_MIME + DbMeta.TableUser.TABLENAME;

            case CONTEXT_RECORD:
                return ALL_CONTENT_MIME + DbMeta.TableRecord.TABLENAME;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Pair<String, String> pair = matchTable(uri);
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        long id = db.insert(pair.first, null, values);
        if (id >= 0) {
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Pair<String, String> pair = matchTable(uri);


        if (pair.second != null) {
            selection = DbMeta.TableUser.COLUMN_ID + "=" + pair.second + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ')');
        }

        // Reads use the readable database, and no group-by or having clause is applied.
        SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
        String groupBy = null;
        return db.query(pair.first, projection, selection, selectionArgs,
                groupBy, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Pair<String, String> pair = matchTable(uri);
        if (pair.second != null) {
            selection = DbMeta.TableUser.COLUMN_ID + "=" + pair.second + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ')');
        }
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // Returns the number of rows changed; with a null selection, every row receives the
        // values.
        int affectedCnt = db.update(pair.first, values, selection, selectionArgs);
        if (affectedCnt > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return affectedCnt;
    }
}
