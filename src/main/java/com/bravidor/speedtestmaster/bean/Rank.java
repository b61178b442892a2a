package com.bravidor.speedtestmaster.bean;

import b2.c_2;

/**
 * Rank result. Unset fields read as 0.
 */
public class Rank {
	@c_2("appinst_id")
	private int appInstId;
	@c_2("record_id")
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
