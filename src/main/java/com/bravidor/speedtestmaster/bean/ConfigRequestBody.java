/*
 * Builds a config request whose fields are all set at construction: platform and version as
 * constants, package name from the application, user id from stored preferences.
 */
package com.bravidor.speedtestmaster.bean;

import com.google.gson.annotations.SerializedName;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

public class ConfigRequestBody {
	@SerializedName("app_platform")
	private String appPlatform = "android";
	@SerializedName("app_version")
	private String appVersion = "1.53.0";
	@SerializedName("app_package_name")
	private String appPackageName = SpeedTestApplication.getInstance2().getPackageName();
	@SerializedName("user_id")
	private long userId = BaseSharedPreferencesUtil.readUserId();
}
