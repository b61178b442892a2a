package com.bravidor.speedtestmaster.bean;

import b2.c_2;

import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;

/**
 * Every value is fixed when the object is constructed. Build it only after the user id has been
 * stored, or it keeps the earlier stored value.
 */
public class ConfigRequestBody {
	@c_2("app_platform")
	private String appPlatform = "android";
	@c_2("app_version")
	private String appVersion = "1.53.0";
	@c_2("app_package_name")
	private String appPackageName = SpeedTestApplication.getInstance2().getPackageName();
	@c_2("user_id")
	private long userId = BaseSharedPreferencesUtil.readUserId();
}
