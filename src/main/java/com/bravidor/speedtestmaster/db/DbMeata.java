/*
 * Holds the SQLite schema as string and int constants: the database file name, a version number,
 * and one nested class for each of three tables. Each nested class lists its table name and column
 * names, then builds its CREATE and DROP statements from those same constants, so renaming a
 * column constant changes the SQL with it. Every table quotes its identifiers and declares _id as
 * INTEGER(20) NOT NULL and as the primary key.
 */
package com.bravidor.speedtestmaster.db;

public class DbMeata {

	/**
	 * Integer schema version, currently 11, declared next to the file name it belongs to.
	 */
	public static final int DB_VERSION = 11;
	public static final String DB_NAME="QBMini20131227-db.db";
	/**表traffic**/
	public static class TrafficStatsTable{
		public static final String TABLENAME = "traffic";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_GPRSTOTAL = "gprs_total";
		public static final String COLUMN_WIFITOTAL = "wifi_total";
		public static final String COLUMN_UPDATETIME = "updatetime";

		/**
		 * Builds SQL such as CREATE TABLE 'traffic' ('_id' INTEGER(20) NOT NULL, ...). The columns
		 * here run wifi_total before gprs_total, the reverse of the constant order above. The
		 * embedded tab acts only as whitespace in SQL.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE '"+TABLENAME+"' ("
				+"'"+COLUMN_ID+"'  INTEGER(20) NOT NULL,"
				+"'"+COLUMN_TYPE +"' INTEGER    ,"
				+"'"+COLUMN_WIFITOTAL +"' INTEGER     ,"
				+"'"+COLUMN_GPRSTOTAL +"' INTEGER     ,"
				+"'"+COLUMN_UPDATETIME+"' TEXT\t ,"
				+"PRIMARY KEY ('"+COLUMN_ID+"') "
				+");";
		/**
		 * IF EXISTS makes the drop succeed even when the table was never created, so
		 * drop-then-create works on both fresh and existing files.
		 */
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS '"+TABLENAME+"'";

	}

	/**表USER**/
	public static class TableUser{
		public static final String TABLENAME = "USER";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_OPENUDID = "OPENUDID";
		public static final String COLUMN_COUNTLEFT = "COUNTLEFT";
		public static final String COLUMN_LASTCONSUMETIME = "LASTCONSUMETIME";

		/**
		 * Each column fragment ends with a comma so the final PRIMARY KEY clause closes the list.
		 * A new column must go before that clause.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE '"+TABLENAME+"' ("
				+"'"+COLUMN_ID+"'  INTEGER(20) NOT NULL,"
				+"'"+COLUMN_OPENUDID +"' TEXT\t ,"
				+"'"+COLUMN_COUNTLEFT +"' INTEGER    ,"
				+"'"+COLUMN_LASTCONSUMETIME +"' INTEGER(20)    ,"
				+"PRIMARY KEY ('"+COLUMN_ID+"') "
				+");";
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS '"+TABLENAME+"'";
	}

	/**表RECORD**/
	public static class TableRecord{
		public static final String TABLENAME = "RECORD";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_UID="UID";
		public static final String COLUMN_RANK = "RANK";
		public static final String COLUMN_LATENCY = "LATENCY";
		public static final String COLUMN_UPLOADSPEED = "UPLOAD_SPEED";
		public static final String COLUMN_DOWNLOADSPEED = "DOWNLOAD_SPEED";
		public static final String COLUMN_LONGITUDE = "LONGITUDE";
		public static final String COLUMN_LATITUDE = "LATITUDE";
		public static final String COLUMN_ADDRESS = "ADDRESS";
		/**
		 * The constant name says DATE but the stored column is TIME, so SQL must be built from
		 * this constant rather than the word.
		 */
		public static final String COLUMN_DATE = "TIME";
		public static final String COLUMN_NETTYPE = "NET_TYPE";
		public static final String COLUMN_USEFLOWBYTE="USE_FLOW_BYTE";
		public static final String COLUMN_SERVERIP = "SERVER_IP";
		public static final String COLUMN_INTERNALIP = "INTERNAL_IP";
		public static final String COLUMN_EXTERNALIP = "EXTERNAL_IP";
		public static final String COLUMN_NETWORK_NAME = "NETWORK_NAME";
		public static final String COLUMN_USED_TIME = "USED_TIME";
		public static final String COLUMN_RECORD_ID = "RECORD_ID";
		public static final String COLUMN_RECORD_STATUS = "RECORD_STATUS";
		public static final String COLUMN_TEST_SCENE = "TEST_SCENE";



		/**
		 * Declares twenty columns. TIME, RANK, the status and id fields are INTEGER; latency, both
		 * speeds and the coordinates are REAL; addresses, IPs and the network name are TEXT.
		 * Latitude is created before longitude, the reverse of the constant order.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE '"+TABLENAME+"' ("
				+"'"+COLUMN_ID+"'  INTEGER(20) NOT NULL,"
				+"'"+COLUMN_UID+"'  INTEGER     ,"
				+"'"+COLUMN_RANK+"' INTEGER     ,"
				+"'"+COLUMN_DATE+"' INTEGER     ,"
				+"'"+COLUMN_LATENCY +"' REAL\t\t,"
				+"'"+COLUMN_UPLOADSPEED +"' REAL ,"
				+"'"+COLUMN_DOWNLOADSPEED +"' REAL ,"
				+"'"+COLUMN_LATITUDE +"'  REAL    ,"
				+"'"+COLUMN_LONGITUDE +"' REAL   ,"
				+"'"+COLUMN_ADDRESS +"' TEXT     ,"
				+"'"+COLUMN_NETTYPE +"' INTEGER ,"
				+"'"+COLUMN_USEFLOWBYTE +"' INTEGER ,"
				+"'"+COLUMN_SERVERIP +"' TEXT   ,"
				+"'"+COLUMN_INTERNALIP +"' TEXT ,"
				+"'"+COLUMN_EXTERNALIP +"' TEXT , "
				+"'"+COLUMN_NETWORK_NAME +"' TEXT , "
				+"'"+COLUMN_USED_TIME+"' INTEGER , "
				+"'"+COLUMN_RECORD_ID+"' INTEGER , "
				+"'"+COLUMN_RECORD_STATUS+"' INTEGER , "
				+"'"+COLUMN_TEST_SCENE +"' INTEGER , "
				+"PRIMARY KEY ('"+COLUMN_ID+"')"
				+");";
		/**
		 * Same IF EXISTS guard as the other tables, so dropping all three is safe in any order.
		 */
		public static final String DROP_TABLE = "DROP TABLE IF EXISTS '"+TABLENAME+"'";

	}

}
