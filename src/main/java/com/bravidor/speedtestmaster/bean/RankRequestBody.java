package com.bravidor.speedtestmaster.bean;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * Carries speed figures for a rank request that Gson writes as JSON. App id and OS name default to
 * 1 and the OS version to the device's release string; the OS name and version can be overridden
 * through setters.
 */
public class RankRequestBody {

	/**
	 * app id
	 */
	@SerializedName("app_id")
	private int appId = 1;
	/**
	 * app uuid
	 */
	@SerializedName("app_uuid")
	private String appUuid;
	/**
	 * network speed
	 */
	private long speed;
	/**
	 * network upload speed
	 */
	@SerializedName("upload_speed")
	private long uploadSpeed;
	/**
	 * network type
	 */
	private int networking;
	/**
	 * the platform of os
	 */
	@SerializedName("os_name")
	private int osName = 1;

	/**
	 * phone os version
	 */
	@SerializedName("os_version")
	private String osVersion = Build.VERSION.RELEASE;


	public void setAppUuid(String appUuid) {
		this.appUuid = appUuid;
	}

	public void setNetworking(int networking) {
		this.networking = networking;
	}

	public void setOsName(int osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * Written under the key "speed", while upload goes under "upload_speed", because only the
	 * latter field has a SerializedName.
	 */
	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setUploadSpeed(long uploadSpeed) {
		this.uploadSpeed = uploadSpeed;
	}
}
