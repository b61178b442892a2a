/*
 * Static helpers that read and write the RECORD and USER tables. Most calls go through the shared
 * DbHelper instance, but getMyUsers reads users through the ContentResolver at
 * DbProvider.CONTENT_URI_USER. Record and User objects are turned into ContentValues for writes,
 * and are rebuilt from Cursor rows by column name. Write failures close the DbHelper instance and
 * are swallowed. Read failures print a stack trace and return an empty list, null, false or zero.
 * insertUser and updateUser make one extra attempt after a failure, and updateRecordTables works
 * as an update-or-insert keyed on _id.
 */
package com.bravidor.speedtestmaster.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {
    /**
     * Deletes every row of RECORD, because the where clause and its arguments are both null.
     */
    public static void clear() {
        try {
            SQLiteDatabase database = DbHelper.getInstance().getWritableDatabase();
            database.delete("RECORD", null, null);
        } catch (Exception ex) {
            // The exception is swallowed once DbHelper's instance is closed, so the caller gets no
            // sign that nothing was deleted.
            DbHelper.getInstance().close();
        }
    }

    /**
     * A null record is ignored. Rows match on the record's _id (getId), not on its RECORD_ID
     * column.
     */
    public static void deleteRecord(Record record) {
        if (record == null) return;
        try {
            SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
            db.delete("RECORD", "_id=?", new String[]{String.valueOf(record.getId())});
        } catch (Exception ex) {
            DbHelper.getInstance().close();
        }
    }

    /**
     * Goes through the content provider rather than DbHelper. It returns an empty list when the
     * cursor is null or has no rows, and on an exception it returns the users mapped so far. The
     * cursor is closed in finally on every path.
     */
    public static List<User> getMyUsers(Context context) {
        List<User> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DbProvider.CONTENT_URI_USER, null, null, null, null);
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        User user = new User();
                        // If a column is absent, getColumnIndex yields -1 and the read throws,
                        // which ends the loop through the catch below.
                        user.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                        user.setOpenudid(cursor.getString(cursor.getColumnIndex("OPENUDID")));
                        user.setCountLeft(cursor.getInt(cursor.getColumnIndex("COUNTLEFT")));
                        user.setLastConsumeTime(cursor.getLong(cursor.getColumnIndex("LASTCONSUMETIME")));
                        users.add(user);
                    } while (cursor.moveToNext());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * _id is always put. A field is left out when its getter returns null, and string fields
     * checked with TextUtils.isEmpty are also left out when empty, so an update keeps the existing
     * column value. Record's numeric getters box primitive fields and never return null, so in
     * practice only TIME and the string columns can be dropped. STDDEV and PACKET_LOSS are checked
     * only for null, so an empty string is still written.
     */
    public static ContentValues getRecordContentValues(Record record) {
        ContentValues values = new ContentValues();
        values.put("_id", record.getId());
        if (record.getUid() != null) {
            values.put("UID", record.getUid());
        }
        if (record.getRank() != null) {
            values.put("RANK", record.getRank());
        }
        if (record.getTime() != null) {
            // The Date is stored as epoch milliseconds; getRecords turns the long back into a
            // Date.
            values.put("TIME", record.getTime().getTime());
        }
        if (record.getLatency() != null) {
            values.put("LATENCY", record.getLatency());
        }
        if (record.getStddev() != null) {
            values.put("STDDEV", record.getStddev());
        }
        if (record.getPacketLoss() != null) {
            values.put("PACKET_LOSS", record.getPacketLoss());
        }
        if (record.getUploadSpeed() != null) {
            values.put("UPLOAD_SPEED", record.getUploadSpeed());
        }
        if (record.getDownloadSpeed() != null) {
            values.put("DOWNLOAD_SPEED", record.getDownloadSpeed());
        }
        if (record.getLatitude() != null) {
            values.put("LATITUDE", record.getLatitude());
        }
        if (record.getLongitude() != null) {
            values.put("LONGITUDE", record.getLongitude());
        }
        if (!TextUtils.isEmpty(record.getAddress())) {
            values.put("ADDRESS", record.getAddress());
        }
        if (record.getNetType() != null) {
            values.put("NET_TYPE", record.getNetType());
        }
        if (record.getUseFlowByte() != null) {
            values.put("USE_FLOW_BYTE", record.getUseFlowByte());
        }
        if (!TextUtils.isEmpty(record.getServerIp())) {
            values.put("SERVER_IP", record.getServerIp());
        }
        if (!TextUtils.isEmpty(record.getInternalIp())) {
            values.put("INTERNAL_IP", record.getInternalIp());
        }
        if (!TextUtils.isEmpty(record.getExternalIp())) {
            values.put("EXTERNAL_IP", record.getExternalIp());
        }
        if (!TextUtils.isEmpty(record.getNetTypeName())) {
            values.put("NETWORK_NAME", record.getNetTypeName());
        }
        if (record.getUsedTime() != null) {
            values.put("USED_TIME", record.getUsedTime());
        }
        if (record.getRecordId() != null) {
            values.put("RECORD_ID", record.getRecordId());
        }
        if (record.getRecordStatus() != null) {
            values.put("RECORD_STATUS", record.getRecordStatus());
        }
        if (record.getTestScene() != null) {
            values.put("TEST_SCENE", record.getTestScene());
        }
        // Written unconditionally, because getSignalStrength returns a primitive int.
        values.put("SIGNAL_STRENGTH", record.getSignalStrength());
        if (!TextUtils.isEmpty(record.getIsp())) {
            values.put("ISP", record.getIsp());
        }
        return values;
    }

    /**
     * Pages start at 1 and rows are ordered newest TIME first. For example, page 3 with pageSize
     * 20 binds offset 40 and count 20, which returns rows 41 to 60. getRecords closes the cursor,
     * and a null database gives a null cursor and so an empty list.
     */
    public static List<Record> getRecordList(int page, int pageSize) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        Cursor cursor = null;
        if (db != null) {
            // In SQLite's "limit a,b" form, the first value is the offset and the second is the
            // row count, which matches the order of the bound arguments.
            cursor = db.rawQuery(new StringBuilder().append("select * from RECORD")
                    .append(" order by TIME DESC").append(" limit ?,?").toString(), new String[]{"" + (page - 1) * pageSize,
                    "" + pageSize});
        }
        return getRecords(cursor);
    }

    /**
     * Counts rows by loading the whole table into a cursor and reading getCount. It returns 0 when
     * the database is null or the query fails.
     */
    public static int getRecordListCount() {
        SQLiteDatabase db;
        Cursor cursor = null;
        int size = 0;
        try {
            db = DbHelper.getInstance().getWritableDatabase();
            if (db != null) {
                cursor = db.rawQuery("select * from RECORD", null);
                size = cursor.getCount();
            }
        } catch (Exception ex) {
            DbHelper.getInstance().close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return size;
    }

    /**
     * Takes ownership of the cursor and always closes it, so the caller must not use it
     * afterwards. A null cursor gives an empty list. An exception mid-way returns the records
     * built so far.
     */
    public static List<Record> getRecords(Cursor cursor) {
        List<Record> lists = new ArrayList<>();
        if(cursor == null)
            return lists;
        try {
            if(cursor.moveToFirst()) {
                do {
                    Record record = new Record();
                    record.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    record.setUid(cursor.getLong(cursor.getColumnIndex("UID")));
                    record.setRank(cursor.getInt(cursor.getColumnIndex("RANK")));
                    record.setTime(new Date(cursor.getLong(cursor.getColumnIndex("TIME"))));
                    record.setLatency(cursor.getInt(cursor.getColumnIndex("LATENCY")));
                    record.setStddev(cursor.getString(cursor.getColumnIndex("STDDEV")));
                    record.setPacketLoss(cursor.getString(cursor.getColumnIndex("PACKET_LOSS")));
                    record.setUploadSpeed(cursor.getLong(cursor.getColumnIndex("UPLOAD_SPEED")));
                    record.setDownloadSpeed(cursor.getLong(cursor.getColumnIndex("DOWNLOAD_SPEED")));
                    record.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
                    record.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
                    record.setAddress(cursor.getString(cursor.getColumnIndex("ADDRESS")));
                    // Read as a short to match Record's netType field.
                    record.setNetType(cursor.getShort(cursor.getColumnIndex("NET_TYPE")));
                    record.setUseFlowByte(cursor.getInt(cursor.getColumnIndex("USE_FLOW_BYTE")));
                    record.setServerIp(cursor.getString(cursor.getColumnIndex("SERVER_IP")));
                    record.setInternalIp(cursor.getString(cursor.getColumnIndex("INTERNAL_IP")));
                    record.setExternalIp(cursor.getString(cursor.getColumnIndex("EXTERNAL_IP")));
                    record.setNetTypeName(cursor.getString(cursor.getColumnIndex("NETWORK_NAME")));
                    record.setUsedTime(cursor.getInt(cursor.getColumnIndex("USED_TIME")));
                    record.setRecordId(cursor.getLong(cursor.getColumnIndex("RECORD_ID")));
                    record.setRecordStatus(cursor.getInt(cursor.getColumnIndex("RECORD_STATUS")));
                    record.setTestScene(cursor.getInt(cursor.getColumnIndex("TEST_SCENE")));
                    record.setSignalStrength(cursor.getInt(cursor.getColumnIndex("SIGNAL_STRENGTH")));
                    record.setIsp(cursor.getString(cursor.getColumnIndex("ISP")));
                    lists.add(record);
                } while (cursor.moveToNext());
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }finally {
            cursor.close();
        }
        return lists;
    }

    /**
     * Only _id, COUNTLEFT and LASTCONSUMETIME are selected, so the returned User has a null
     * openudid. It returns null when no row has this id or the query fails. The finally block
     * closes the cursor even after the early return.
     */
    public static User getUser(Long id)
    {
        User user;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();
            cursor = db.query("USER", new String[] {
                    "_id",
                    "COUNTLEFT",
                    "LASTCONSUMETIME"},
                    "_id=?",
                    new String[] { String.valueOf(id) }, null, null, null);
            if(cursor.moveToFirst()) {
                user = new User();
                user.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                user.setCountLeft(cursor.getInt(cursor.getColumnIndex("COUNTLEFT")));
                user.setLastConsumeTime(cursor.getLong(cursor.getColumnIndex("LASTCONSUMETIME")));
                return user;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * _id is always put. openudid is skipped when null or empty, and countLeft and lastConsumeTime
     * are skipped when null, so updateUser leaves those columns unchanged.
     */
    public static ContentValues getUserContentValues(User user){
        ContentValues values = new ContentValues();
        values.put("_id", user.getId());
        if (!TextUtils.isEmpty(user.getOpenudid())) values.put("OPENUDID", user.getOpenudid());
        if(user.getCountLeft() != null) {
            values.put("COUNTLEFT", user.getCountLeft());
        }
        if(user.getLastConsumeTime() != null)
            values.put("LASTCONSUMETIME", user.getLastConsumeTime());
        return values;
    }

    /**
     * Synchronized on the DbUtils class, the same lock as updateRecordTables and
     * updateRecordTablesAsync. It returns true if any RECORD row has this RECORD_ID, and false
     * when none match or the query throws.
     */
    public synchronized static boolean hasExistRecord(String recordId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
            cursor = db.query("RECORD", new String[] {"RECORD_ID"}, "RECORD_ID=?", new String[] {recordId}, null, null, null);
            if (!cursor.moveToNext()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return false;
    }

    public static void insertUser(User user) {
        insertUser(user, 0);
    }

    /**
     * At most two attempts. The first failure closes DbHelper and calls again with tryCount 1, and
     * a second failure is swallowed.
     */
    private static void insertUser(User user, int tryCount) {
        try {
            SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
            db.insert("USER", null, getUserContentValues(user));
        } catch (Exception ex) {
            DbHelper.getInstance().close();
            if (tryCount == 0) {
                insertUser(user, tryCount + 1);
            }
        }
    }

    /**
     * Works as an upsert keyed on _id. It updates first and, if no row changed, inserts the same
     * values. Because the method is synchronized, one call's update-then-insert pair finishes
     * before another synchronized DbUtils call on this class starts.
     */
    public synchronized static void updateRecordTables(Record record) {
        try {
            if (record.getId() == null) {
                record.setId(System.currentTimeMillis());
            }
            long id = record.getId();
            SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
            ContentValues values = getRecordContentValues(record);
            int updated = db.update("RECORD", values, "_id=?",
                    new String[]{String.valueOf(id)});
            if (updated == 0) {
                db.insert("RECORD", null, values);
            }
        } catch (Exception ex) {
            DbHelper.getInstance().close();
        }
    }

    /**
     * Calls updateRecordTables directly, so the write runs on the caller's thread.
     */
    public synchronized static void updateRecordTablesAsync(final Record record) {
        updateRecordTables(record);
    }

    public static void updateUser(User user) {
        updateUser(user, 0);
    }

    /**
     * Same retry pattern as insertUser. A null user id throws inside the try, goes through the
     * close-and-retry path twice, and nothing is written. When no USER row has the id, the update
     * changes nothing and no insert follows.
     */
    private static void updateUser(User user, int tryCount){
        try {
            SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
            db.update("USER", getUserContentValues(user),
                    "_id=?",
                    new String[]{user.getId().toString()});
        } catch (Exception ex) {
            DbHelper.getInstance().close();
            if (tryCount == 0) {
                updateUser(user, tryCount + 1);
            }
        }
    }

}
