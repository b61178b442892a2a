/*
 * Defines the database file name and schema version, the table and column names, and the CREATE
 * statements for the USER and RECORD tables. DbHelper builds a new database from CREATE_TABLE and
 * alters older ones column by column. DbProvider uses the table names both as URI paths and as the
 * tables it reads, so renaming one changes both.
 */
package com.bravidor.speedtestmaster.db;

public class DbMeta {
    /**
     * Raising this makes SQLiteOpenHelper call DbHelper.onUpgrade for existing databases. Each new
     * column needs both an upgrade step guarded by the new number and an entry in the matching
     * CREATE_TABLE.
     */
    public static final int DB_VERSION = 14;
    /**
     * DbHelper also looks for a file with this name in the cache directory before opening.
     */
    public static final String DB_NAME = "QBMini20131227-db.db";

    public static class TableUser {

        public static final String TABLENAME = "USER";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_OPENUDID = "OPENUDID";
        public static final String COLUMN_COUNTLEFT = "COUNTLEFT";
        /**
         * DbHelper adds COUNTLEFT and LASTCONSUMETIME to USER tables whose stored version is 8 or
         * below.
         */
        public static final String COLUMN_LASTCONSUMETIME = "LASTCONSUMETIME";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS '" + TABLENAME + "'";
        /**
         * Names are wrapped in single quotes, which SQLite reads as identifiers where a name is
         * expected; SQLite ignores the size in INTEGER(20) and gives the column integer affinity.
         */
        public static final String CREATE_TABLE = "CREATE TABLE '"
                + TABLENAME + "' ("
                + "'" + COLUMN_ID + "'  INTEGER(20) NOT NULL,"
                + "'" + COLUMN_OPENUDID + "' TEXT\t ,"
                + "'" + COLUMN_COUNTLEFT + "' INTEGER    ,"
                + "'" + COLUMN_LASTCONSUMETIME + "' INTEGER(20)    ,"
                + "PRIMARY KEY ('_id')"
                + " );";
    }


    public static class TableRecord {

        public static final String TABLENAME = "RECORD";
        public static final String COLUMN_ID = "_id";

        public static final String COLUMN_UID = "UID";
        public static final String COLUMN_RANK = "RANK";
        /**
         * The column is named TIME in the table, so SQL must use this constant rather than its
         * Java name.
         */
        public static final String COLUMN_DATE = "TIME";
        public static final String COLUMN_LATENCY = "LATENCY";
        /**
         * STDDEV and PACKET_LOSS are TEXT both here and in the upgrade step that adds them, so
         * readers get strings back.
         */
        public static final String COLUMN_STDDEV = "STDDEV";
        public static final String COLUMN_PACKET_LOSS = "PACKET_LOSS";
        public static final String COLUMN_UPLOADSPEED = "UPLOAD_SPEED";
        public static final String COLUMN_DOWNLOADSPEED = "DOWNLOAD_SPEED";
        public static final String COLUMN_LATITUDE = "LATITUDE";
        public static final String COLUMN_LONGITUDE = "LONGITUDE";
        public static final String COLUMN_ADDRESS = "ADDRESS";
        public static final String COLUMN_NETTYPE = "NET_TYPE";
        public static final String COLUMN_USEFLOWBYTE = "USE_FLOW_BYTE";
        public static final String COLUMN_SERVERIP = "SERVER_IP";
        public static final String COLUMN_INTERNALIP = "INTERNAL_IP";
        public static final String COLUMN_EXTERNALIP = "EXTERNAL_IP";
        public static final String COLUMN_NETWORK_NAME = "NETWORK_NAME";
        public static final String COLUMN_USED_TIME = "USED_TIME";
        public static final String COLUMN_RECORD_ID = "RECORD_ID";
        public static final String COLUMN_RECORD_STATUS = "RECORD_STATUS";
        public static final String COLUMN_TEST_SCENE = "TEST_SCENE";
        /**
         * DbHelper's upgrade adds RECORD_ID, RECORD_STATUS, TEST_SCENE, SIGNAL_STRENGTH and ISP to
         * older RECORD tables; a column added to this list needs a matching step there.
         */
        public static final String COLUMN_SIGNAL_STRENGTH = "SIGNAL_STRENGTH";
        public static final String COLUMN_ISP = "ISP";

        public static final String DROP_TABLE = "DROP TABLE IF EXISTS '" + TABLENAME + "'";
        /**
         * The column order here differs from the one the upgrade path produces, because ALTER
         * TABLE appends at the end, so code should read columns by name rather than by position.
         */
        public static final String CREATE_TABLE = "CREATE TABLE '"
                + TABLENAME + "' ("
                + "'" + COLUMN_ID + "'  INTEGER(20) NOT NULL,"
                + "'" + COLUMN_UID + "'  INTEGER     ,"
                + "'" + COLUMN_RANK + "' INTEGER     ,"
                + "'" + COLUMN_DATE + "' INTEGER     ,"
                + "'" + COLUMN_LATENCY + "' REAL\t\t,"
                + "'" + COLUMN_STDDEV + "' TEXT\t\t,"
                + "'" + COLUMN_PACKET_LOSS + "' TEXT\t\t,"
                + "'" + COLUMN_UPLOADSPEED + "' REAL ,"
                + "'" + COLUMN_DOWNLOADSPEED + "' REAL ,"
                + "'" + COLUMN_LATITUDE + "'  REAL    ,"
                + "'" + COLUMN_LONGITUDE + "' REAL   ,"
                + "'" + COLUMN_ADDRESS + "' TEXT     ,"
                + "'" + COLUMN_NETTYPE + "' INTEGER ,"
                + "'" + COLUMN_USEFLOWBYTE + "' INTEGER ,"
                + "'" + COLUMN_SERVERIP + "' TEXT   ,"
                + "'" + COLUMN_INTERNALIP + "' TEXT ,"
                + "'" + COLUMN_EXTERNALIP + "' TEXT , "
                + "'" + COLUMN_NETWORK_NAME + "' TEXT , "
                + "'" + COLUMN_USED_TIME + "' INTEGER , "
                + "'" + COLUMN_RECORD_ID + "' INTEGER , "
                + "'" + COLUMN_RECORD_STATUS + "' INTEGER , "
                + "'" + COLUMN_TEST_SCENE + "' INTEGER , "
                + "'" + COLUMN_SIGNAL_STRENGTH + "' INTEGER DEFAULT 5, "
                + "'" + COLUMN_ISP + "' TEXT , "
                + "PRIMARY KEY ('_id')"
                + ");";
    }
}
