/*
 * Defines only public static final String constants, one fixed event identifier each, with no
 * methods, instances or mutable state, so nothing here runs and no call order applies. Each field
 * is initialised with a string literal, so the Java compiler inlines its value into every class
 * that refers to it, and a changed value reaches those classes only once they are recompiled as
 * well. Renaming a constant affects only source code, while editing its string changes the text
 * produced wherever it is used. The values follow no single letter-case style, so any comparison
 * against them must match case exactly.
 */
package com.bravidor.speedtestmaster.utils;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * nothing, and every member is reached statically.
 */
public class FireEvents {
    /**
     * Name and value differ here: the text produced is "launch", so a search for this event by its
     * value must use that word and not the word start.
     */
    public static final String APP_START = "launch";
    public static final String AD_SHOW  = "ad_show";
    /**
     * The click, load, close, impression and back ad values end in the suffix _c, while ad_show,
     * ad_can_show and ad_about_to_show do not, so an equality test against "ad_click" fails
     * because the stored string is "ad_click_c".
     */
    public static final String AD_CLICK = "ad_click_c";
    public static final String AD_LOAD = "ad_load_c";
    /**
     * Because _c sits at the end of each value, "ad_load_c" is not a prefix of "ad_load_fail_c" or
     * "ad_load_success_c"; the three load values share only the prefix ad_load_.
     */
    public static final String AD_LOAD_FAIL = "ad_load_fail_c";
    public static final String AD_LOAD_SUCCESS = "ad_load_success_c";
    public static final String AD_CAN_SHOW = "ad_can_show";
    public static final String AD_ABOUT_TO_SHOW = "ad_about_to_show";
    public static final String AD_CLOSE = "ad_close_c";
    public static final String AD_IMPRESSION = "ad_impression_c";
    public static final String AD_BACK = "ad_back_c";
    public static final String FB_MEDIATION_INIT = "fb_mediation_init";
    /**
     * The three splash ad values share the prefix ad_splash_ and carry no _c suffix, unlike the
     * load and click values above.
     */
    public static final String AD_SPLASH_AUTO_CLOSE = "ad_splash_auto_close";
    public static final String AD_SPLASH_SKIP = "ad_splash_skip";
    public static final String AD_SPLASH_NOT_READY="ad_splash_not_ready";

    /**
     * The three values share the prefix api_load_res_ and differ only in the last segment: start,
     * succee or fail.
     */
    public static final String API_LOAD_RES_START = "api_load_res_start";
    public static final String API_LOAD_RES_SUCCEE = "api_load_res_succee";
    public static final String API_LOAD_RES_FAIL = "api_load_res_fail";

    /**
     * These values begin with Test_ and a capital T, unlike the lower-case values above, and
     * "Test_start" is not a prefix of "Test_succ" or of the per-phase values such as
     * "Test_ping_start" further down.
     */
    public static final String TEST_START = "Test_start";
    /**
     * "Test_succ" is a prefix of "Test_succ_all" (TEST_SUCCESS_ALL below), so a starts-with match
     * on this value also catches that one, and only an equality test tells them apart.
     */
    public static final String TEST_SUCCESS = "Test_succ";
    public static final String TEST_FAIL_NONETALERT_SHOW="Test_Fail_NoNetAlert_Show";

    /**
     * splash_start and splash_finish do not begin with ad_splash_, so a prefix match on ad_splash_
     * leaves these two out.
     */
    public static final String SPLASH_START = "splash_start";
    public static final String SPLASH_FINISH = "splash_finish";
    /**
     * permission_request_success 权限
     */
    public static final String PERMISSION_REQUEST_SUCCESS = "permission_request_success";
    /**
     * permission_request_fail 拒绝权限 <p>if (PERMISSION_REQUEST_SUCCESS) else (PERMISSION_REQUEST_FAIL)</p>
     */
    public static final String PERMISSION_REQUEST_FAIL = "permission_request_fail";

    /**
     * rate_dialog
     */
    public static final String RATE_VIEW_SHOW = "RateView_show";
    /**
     * "RateView_click" is a prefix of "RateView_click_1" and "RateView_click_5", so a starts-with
     * match on it also takes in the two numbered variants, which are the only ones declared.
     */
    public static final String RATE_VIEW_CLICK = "RateView_click";
    public static final String RATE_VIEW_CLOSE = "RateView_close";
    public static final String RATE_VIEW_CLICK_1 = "RateView_click_1";
    public static final String RATE_VIEW_CLICK_5 = "RateView_click_5";
    
    /**
     * 分享奖励成功
     */
    public static final String SHARE_REWARD_SUCCESS = "share_reward_success";
    /**
     * 清理缓存
     */
    public static final String CLEAR_CACHE="clear_cache";
    /**
     * 页面
     */
    public static final String PAGE_SETTINGS_SHOW = "Page_settings_show";
    /**
     * Every settings-page value begins with Page_settings_ in lower case, and the data and speed
     * entries each come as an _open and _close pair.
     */
    public static final String PAGE_SETTINGS_SCALE = "Page_settings_scale";
    public static final String PAGE_SETTINGS_DATA_OPEN = "Page_settings_data_open";
    public static final String PAGE_SETTINGS_DATA_CLOSE = "Page_settings_data_close";
    public static final String PAGE_SETTINGS_SPEED_OPEN = "Page_settings_speed_open";
    public static final String PAGE_SETTINGS_SPEED_CLOSE = "Page_settings_speed_close";
    public static final String PAGE_SETTINGS_SHARE_CLICK = "Page_settings_share_click";

    /**
     * Result-page values begin with Page_Result_, but their later segments mix case, as in
     * Click_Retest against slide_half and tools_click, so each value must be copied exactly.
     */
    public static final String PAGE_RESULT_CLICK_RETEST = "Page_Result_Click_Retest";
    public static final String PAGE_RESULT_BACK = "Page_Result_Back";
    public static final String PAGE_RESULT_SLIDE_HALF = "Page_Result_slide_half";
    public static final String PAGE_RESULT_TOOLS_CLICK = "Page_Result_tools_click";
    public static final String PAGE_RESULT_SHOW = "Page_Result_Show";
    public static final String PAGE_RESULT_TIME_CLICK = "Page_Result_time_click";

    /**
     * The first four history values use Page_history_ in lower case, while the robot-click value
     * uses Page_History_, so a case-sensitive match on Page_history_ misses that one.
     */
    public static final String PAGE_HISTORY_SHOW = "Page_history_show";
    public static final String PAGE_HISTORY_ORDER = "Page_history_order";
    public static final String PAGE_HISTORY_EXPORT = "Page_history_export";
    public static final String PAGE_HISTORY_DELETE = "Page_history_delete";
    public static final String PAGE_HISTORY_ROBOT_CLICK  = "Page_History_Robot_Click";

    /**
     * historydetail has no separator before detail, so this value does not start with
     * Page_history_ and a match on that prefix excludes it.
     */
    public static final String PAGE_HISTORYDETAIL_SHOW = "Page_historydetail_show";
    
    /**
     * "Page_DataMonitor_Show" differs from "dataMonitor_Show" (DATAMONITOR_SHOW further down) in
     * both prefix and case, so the two never compare equal.
     */
    public static final String PAGE_DATA_MONITOR_SHOW = "Page_DataMonitor_Show";
    /**
     * "connectivity_type" is a prefix of "connectivity_type_Q_plus", so a starts-with match on the
     * shorter value also takes in the longer one.
     */
    public static final String CONNECTIVITY_TYPE_Q_PLUS="connectivity_type_Q_plus";
    public static final String CONNECTIVITY_TYPE="connectivity_type";
    /**
     * 隐私条款弹窗展示“alert_privacy_show”
     */
    public static final String ALERT_PRIVACY_SHOW="alert_privacy_show";
    /**
     * 隐私条款弹窗同意“alert_privacy_allow”
     */
    public static final String ALERT_PRIVACY_ALLOW="alert_privacy_allow";
    /**
     * 盗版弹窗(显示)alert_piracy_show
     */
    public static final String ALERT_PIRACY_SHOW="alert_piracy_show";
    /**
     * 盗版弹窗-点击-更新alert_piracy_click
     */
    public static final String ALERT_PIRACY_CLICK="alert_piracy_click";

    /**
     * 开启webview多进程
     */
    public static final String WEBVIEW_MULTI_PROCESS = "webview_multi_process";
    /**
     * 应用进入前台
     */
    public static final String GO_TO_FOREGROUND = "go_to_foreground";

    /**
     * 升级对话框展示
     */
    public static final String SHOW_UPGRADE_DIALOG = "Show_Upgrade_Dialog";
    /**
     * 升级对话框点击
     */
    public static final String UPGRADE_DIALOG_CLICK = "Upgrade_Dialog_Click";


    /**
     * 激励广告弹窗
     * /rewardedad_alert_show(展示激励广告弹窗)
     */
    public static final String REWARDEDAD_ALERT_SHOW="rewardedad_alert_show";
    /**
     * /rewardedad_alert_click_close（激励广告弹窗“no,thanks"点击）
     */
    public static final String REWARDEDAD_ALERT_CLICK_CLOSE="rewardedad_alert_click_close";
    /**
     * /rewardedad_alert_click_watch(激励广告弹窗点击“watch"点击）
     */
    public static final String REWARDEDAD_ALERT_CLICK_WATCH="rewardedad_alert_click_watch";
    /**
     * rewardedad_alert_rewarded（拉取到奖励广告）
     */
    public static final String REWARDEDAD_ALERT_REWARDED="rewardedad_alert_rewarded";
    /**
     * /rewardedad_alert_watch_imp（开始播放广告）
     */
    public static final String REWARDEDAD_ALERT_WATCH_IMP="rewardedad_alert_watch_imp";

    /**
     * 浮窗测速---连接Wifi-----点击（ConnectWiFi弹窗点击"copy  password+connect WIFI",或者按钮）
     */
    public static final String CONNECT_WIFI_CLICK="connectWifi_Click";
    /**
     * 浮窗测速---连接Wifi-----点击（ConnectWiFi弹窗 出现）
     */
    public static final String CONNECT_WIFI_SHOW="connectWifi_Show";

    /**
     * 浮窗测速---实时测速-----点击率（实时测速按钮）
     */
    public static final String REALTIME_SPEED_CLICK="realTimeSpeed_Click";
    /**
     * 浮窗测速---实时测速-----展示（不会消失，随时显示）
     */
    public static final String REALTIME_SPEED_SHOW="realTimeSpeed_Show";
    /**
     * /浮窗测速---切换网络-----点击（点击Switch Network 且进入系统弹窗）
     */
    public static final String SWITCH_NETWORK_CLICK="switchNetwork_Click";
    /**
     * /浮窗测速---切换网络-----展示（Switch Network 流量展示）
     */
    public static final String SWITCH_NETWORK_SHOW="switchNetwork_Show";
    /**
     * 浮窗测速---切换网络toast------展示
     */
    public static final String SWITCH_NETWORK_TOAST_SHOW="switchNetworkToast_Show";
    /**
     * 浮窗测速---流量管理------展示（流量悬浮框展示时）
     */
    public static final String DATAMONITOR_SHOW="dataMonitor_Show";
    /**
     * 浮窗测速---流量管理------点击（流量使用弹窗点击）
     */
    public static final String DATAMONITOR_CLICK="dataMonitor_Click";


    /**
     * tools页TabToolsBanner示数
     */
    public static final String SETTING_TRAFFIC_AD_SHOW="Setting_TrafficAd_Show";
    /**
     * tools页TabToolsBanner点击
     */
    public static final String SETTING_TRAFFIC_AD_CLICK="Setting_TrafficAd_Click";

    /**
     * 上传测速按钮点击
     */
    public static final String TEST_UPLOAD_CLICKSTOP = "Test_upload_clickStop";
    /**
     * ------流量广告
     * 1.展示
     * TrafficAd_show
     */
    public static final String TRAFFIC_AD_SHOW = "TrafficAd_show";
    /**
     * 点击TrafficAd_click
     */
    public static final String TRAFFIC_AD_CLICK = "TrafficAd_click";
    /**
     * tools tab页显示
     */
    public static final String TABTOOLS_SHOW = "TabTools_Show";
    /**
     * tools tab数据监控
     */
    public static final String TABTOOLS_CLICK_DATAMONITOR = "TabTools_Click_DataMonitor";
    /**
     * tools tab Ping
     */
    public static final String TABTOOLS_CLICK_PING = "TabTools_Click_Ping";
    /**
     * tools tab wifi信号
     */
    public static final String TABTOOLS_CLICK_WIFISIGNAL = "TabTools_Click_WifiSignal";
    /**
     * tools tab wifi搜索
     */
    public static final String TABTOOLS_CLICK_WIFISQUAT = "TabTools_Click_WifiSquat";

    /**
     * This is the fifth value with the TabTools_Click_ prefix, after DataMonitor, Ping, WifiSignal
     * and WifiSquat above; TabTools_Show is the only other TabTools_ value.
     */
    public static final String TABTOOLS_CLICK_WIFI_CHANNEL = "TabTools_Click_WifiChannel";
    /**
     * ping页面显示
     */
    public static final String PAGE_PING_SHOW = "Page_Ping_Show";
    /**
     * 非Wi-Fi提示弹窗展示
     */
    public static final String PAGE_PING_NONETWORK_SHOW = "Page_Ping_NoNetwork_Show";
    /**
     * 非Wi-Fi提示弹窗点击
     */
    public static final String PAGE_PING_NONETWORK_CLICK = "Page_Ping_NoNetwork_Click";
    /**
     * 点击搜索按钮
     */
    public static final String PAGE_PING_CLICK_START = "Page_Ping_Click_Start";
    /**
     * 停止按钮
     */
    public static final String PAGE_PING_CLICK_STOP = "Page_Ping_Click_Stop";
    /**
     * 列表删除按钮
     */
    public static final String PAGE_PING_CLICK_DELETE = "Page_Ping_Click_Delete";
    /**
     * 列表hot按钮
     */
    public static final String PAGE_PING_CLICK_HOT = "Page_Ping_Click_Hot";
    /**
     * 列表video按钮
     */
    public static final String PAGE_PING_CLICK_VIDEO = "Page_Ping_Click_Video";
    /**
     * 列表game按钮
     */
    public static final String PAGE_PING_CLICK_GAME = "Page_Ping_Click_Game";
    /**
     * 列表social按钮
     */
    public static final String PAGE_PING_CLICK_SOCIAL = "Page_Ping_Click_Social";
    /**
     * 列表customized按钮
     */
    public static final String PAGE_PING_CLICK_CUSTOMIZED = "Page_Ping_Click_Customized";
    /**
     * 列表other按钮
     */
    public static final String PAGE_PING_CLICK_OTHER = "Page_Ping_Click_Other";
    /**
     * editURL点击
     */
    public static final String PAGE_PING_EDITURL = "Page_Ping_EditURL";
    /**
     * 搜索刷新按钮
     */
    public static final String PAGE_PING_CLICK_REFRESH = "Page_Ping_Click_Refresh";
    /**
     * LTips点击
     */
    public static final String PAGE_PING_CLICK_LTIPS = "Page_Ping_Click_LTips";
    /**
     * PTips点击
     */
    public static final String PAGE_PING_CLICK_PTIPS = "Page_Ping_Click_PTips";
    /**
     * 搜索结果页Show
     */
    public static final String PAGE_PING_RESULT_SHOW = "Page_Ping_Result_Show";
    /**
     * 搜索结果timeout
     */
    public static final String PAGE_PING_TIMEOUT = "Page_Ping_Timeout";
    /**
     * 6_DeleteComplete删除操作之后
     */
    public static final String PAGE_PING_DELETE_COMPLETE = "Page_Ping_DeleteComplete";
    /**
     * 7_Disappear搜索页面消失
     */
    public static final String PAGE_PING_DISAPPEAR = "Page_Ping_Disappear";
    /**
     * wifi
     * 非Wi-Fi点击
     */
    public static final String PAGE_PINGL_NONETWORK01_CLICK = "Page_Pingl_NoNetwork01_Click";
    /**
     * 非Wi-Fi显示
     */
    public static final String PAGE_PING_NONETWORK01_SHOW = "Page_Ping_NoNetwork01_Show";
    /**
     * WifiSignalNoNetwork
     * 非Wi-Fi显示
     */
    public static final String PAGE_WIFISIGNAL_NONETWORK_SHOW = "Page_WifiSignal_NoNetwork_Show";
    /**
     * 非Wi-Fi点击
     */
    public static final String PAGE_WIFISIGNAL_NONETWORK_CLICK = "Page_WifiSignal_NoNetwork_Click";
    /**
     * 非Wi-Fi显示
     */
    public static final String PAGE_WIFISIGNAL_NONETWORK01_SHOW = "Page_WifiSignal_NoNetwork01_Show";
    /**
     * 非Wi-Fi点击
     */
    public static final String PAGE_WIFISIGNAL_NONETWORK01_CLICK = "Page_WifiSignal_NoNetwork01_Click";
    /**
     * 记录保存按钮点击
     */
    public static final String PAGE_WIFISIGNAL_CLICK_RECORD = "Page_WifiSignal_Click_Record";
    /**
     * 开始搜索按钮
     */
    public static final String PAGE_WIFISIGNAL_CLICK_START = "Page_WifiSignal_Click_Start";
    /**
     * 停止按钮
     */
    public static final String PAGE_WIFISIGNAL_CLICK_STOP = "Page_WifiSignal_Click_Stop";
    /**
     * 坐标 tips
     */
    public static final String PAGE_WIFISIGNAL_CLICK_TIPS = "Page_WifiSignal_Click_Tips";
    /**
     * 7_Disappear WiFi信号页面消失
     */
    public static final String PAGE_WIFISIGNAL_DISAPPEAR = "Page_WifiSignal_Disappear";
    /**
     * wifi 蹲点显示
     */
    public static final String PAGE_WIFISQUAT_SHOW = "Page_WifiSquat_Show";
    /**
     * WifiSquatNoNetwork
     * 非Wi-Fi显示
     */
    public static final String PAGE_WIFISQUAT_NONETWORK_SHOW = "Page_WifiSquat_NoNetwork_Show";
    /**
     * 非Wi-Fi点击
     */
    public static final String PAGE_WIFISQUAT_NONETWORK_CLICK = "Page_WifiSquat_NoNetwork_Click";
    /**
     * 开始按钮
     */
    public static final String PAGE_WIFISQUAT_START = "Page_WifiSquat_Start";
    /**
     * 刷新次数显示
     */
    public static final String PAGE_WIFISQUAT_REFRESH_SHOW = "Page_WifiSquat_Refresh_Show";
    /**
     * Mark点击
     */
    public static final String PAGE_WIFISQUAT_CLICK_MARK = "Page_WifiSquat_Click_Mark";
    /**
     * 7_Disappear消失
     */
    public static final String PAGE_WIFISQUAT_DISAPPEAR = "Page_WifiSquat_Disappear";
    /**
     * 非Wi-Fi显示
     */
    public static final String PAGE_WIFISQUAT_NONETWORK01_SHOW = "Page_WifiSquat_NoNetwork01_Show";
    /**
     * 非Wi-Fi点击
     */
    public static final String PAGE_WIFISQUAT_NONETWORK01_CLICK = "Page_WifiSquat_NoNetwork01_Click";


    /**
     * Constant names in this group switch between WIFICHANNEL and WIFI_CHANNEL, but all nine
     * values start with Page_WifiChannel_, so that value prefix is the part the group has in
     * common.
     */
    public static final String PAGE_WIFICHANNEL_SHOW = "Page_WifiChannel_Show";

    public static final String PAGE_WIFI_CHANNEL_DISAPPEAR = "Page_WifiChannel_Disappear";

    public static final String PAGE_WIFI_CHANNEL_SORT = "Page_WifiChannel_Sort";

    /**
     * ClickAp is written as one segment, unlike the Tips_Click and NoWifi_Click values below,
     * which put Click in a segment of its own.
     */
    public static final String PAGE_WIFI_CHANNEL_CLICK_AP = "Page_WifiChannel_ClickAp";

    public static final String PAGE_WIFI_CHANNEL_SLIDE_BOTTOM = "Page_WifiChannel_Slide_Bottom";

    public static final String PAGE_WIFI_CHANNEL_TIPS_CLICK = "Page_WifiChannel_Tips_Click";

    public static final String PAGE_WIFI_CHANNEL_NO_WIFI_SHOW = "Page_WifiChannel_NoWifi_Show";

    public static final String PAGE_WIFI_CHANNEL_NO_WIFI_CLICK = "Page_WifiChannel_NoWifi_Click";

    public static final String PAGE_WIFI_CHANNEL_EMPTY_SHOW = "Page_WifiChannel_Empty_Show";

    /**
     * There are two permission steps, numbered 1 and 2 inside the value itself, and each has a
     * _Show and an _Allow value; this group declares no deny value.
     */
    public static final String PERMISSION1_WIFICHANNEL_SHOW = "Permission1_WifiChannel_Show";

    public static final String PERMISSION1_WIFICHANNEL_ALLOW = "Permission1_WifiChannel_Allow";

    public static final String PERMISSION2_WIFICHANNEL_SHOW = "Permission2_WifiChannel_Show";

    public static final String PERMISSION2_WIFICHANNEL_ALLOW = "Permission2_WifiChannel_Allow";

    /**
     * The launchVip values number their steps with two digits, 01 to 04, and only step 04 also has
     * subscribe and subscribe_succeed values.
     */
    public static final String LAUNCHVIP_01_SHOW = "launchVip_01_show";

    public static final String LAUNCHVIP_02_SHOW = "launchVip_02_show";


    public static final String LAUNCHVIP_03_SHOW = "launchVip_03_show";

    public static final String LAUNCHVIP_04_SHOW = "launchVip_04_show";

    /**
     * "launchVip_04_subscribe" is a prefix of "launchVip_04_subscribe_succeed", so a starts-with
     * match on it also catches the success value.
     */
    public static final String LAUNCHVIP_04_SUBSCRIBE = "launchVip_04_subscribe";

    public static final String LAUNCHVIP_04_SUBSCRIBE_SUCCEED = "launchVip_04_subscribe_succeed";

    /**
     * The constant name splits 1_MONTH, but the value writes 1month with no underscore, so the
     * value, not the name, is what must be matched.
     */
    public static final String ADREMOVE_SUBSCRIBE_1_MONTH_UPGRADE = "adRemove_subscribe_1month_upgrade";
    /**
     * 月套餐弹窗展示
     */
    public static final String ADREMOVE_SUBSCRIBE_1_MONTH_SHOW = "adRemove_subscribe_1month_show";



    /**
     * The four auto-diagnose values begin with Page_AutoDiagnose_ and mix Click_ segments with the
     * plain Disappear and Succ endings.
     */
    public static final String PAGE_AUTODIAGNOSE_CLICK_SOLUTION = "Page_AutoDiagnose_Click_Solution";

    public static final String PAGE_AUTODIAGNOSE_CLICK_TESTAGAIN = "Page_AutoDiagnose_Click_TestAgain";

    public static final String PAGE_AUTODIAGNOSE_DISAPPEAR = "Page_AutoDiagnose_Disappear";

    public static final String PAGE_AUTODIAGNOSE_SUCC = "Page_AutoDiagnose_Succ";

    public static final String TEST_SUCCESS_ALL = "Test_succ_all";
    // ping test event
    public static final String PING_TEST_START = "Test_ping_start";

    /**
     * Ping, download and upload each get start, succ and fail values of the form
     * Test_<phase>_<state>; only download and upload add a timeout value.
     */
    public static final String PING_TEST_SUCCESS = "Test_ping_succ";

    public static final String PING_TEST_FAILED = "Test_ping_fail";
    // Download test event
    public static final String DOWNLOAD_TEST_START = "Test_download_start";

    public static final String DOWNLOAD_TEST_SUCCESS = "Test_download_succ";

    public static final String DOWNLOAD_TEST_FAILED = "Test_download_fail";

    public static final String DOWNLOAD_TEST_TIMEOUT = "Test_download_timeout";
    // Upload test event
    public static final String UPLOAD_TEST_START = "Test_upload_start";

    /**
     * These values share the prefix Test_upload_ with "Test_upload_clickStop" declared earlier, so
     * a starts-with match on Test_upload_ takes in that click value too.
     */
    public static final String UPLOAD_TEST_SUCCESS = "Test_upload_succ";

    public static final String UPLOAD_TEST_FAILED = "Test_upload_fail";

    public static final String UPLOAD_TEST_TIMEOUT = "Test_upload_timeout";

    /**
     * The six nord values pair a _show with a _click for each of result, tool and intervel.
     */
    public static final String NORD_RESULT_SHOW = "nord_result_show";

    public static final String NORD_RESULT_CLICK = "nord_result_click";

    public static final String NORD_TOOL_SHOW = "nord_tool_show";

    public static final String NORD_TOOL_CLICK = "nord_tool_click";

    public static final String NORD_INTERVEL_SHOW = "nord_intervel_show";

    public static final String NORD_INTERVEL_CLICK = "nord_intervel_click";
}
