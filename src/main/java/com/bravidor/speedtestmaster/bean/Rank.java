package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Read-only rank reply filled by Gson; appInstId and recordId come from snake_case keys, while
 * total and broke match by field name.
 */
public class Rank {
	@SerializedName("appinst_id")
	private int appInstId;
	@SerializedName("record_id")
	private int recordId;
	private int total;
	private int broke;

	public int getAppInstId() {
		return appInstId;
	}
	public int getBroke() {
		return broke;
	}
	public int getRecordId() {
		return recordId;
	}
	public int getTotal() {
		return total;
	}
}
