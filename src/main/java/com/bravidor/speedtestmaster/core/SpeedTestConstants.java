/*
 * Collects the string keys, event names, counts and unit labels shared across the app as
 * compile-time constants. Because static final primitives and strings are inlined into the classes
 * that use them, a changed value takes effect there only after those classes are rebuilt.
 */
package com.bravidor.speedtestmaster.core;

public class SpeedTestConstants {

    /**
     * Event names share the detect_ prefix; the download and upload groups below follow a start,
     * processing, done and error pattern, while latency has no processing step.
     */
    public static final String LATENCY_TEST_START = "detect_latency_test_start";
    public static final String LATENCY_DONE = "detect_latency_done";
    public static final String LATENCY_ERROR = "detect_latency_error";

    public static final String DOWNLOAD_SPEED_TEST_START = "detect_download_speed_test_start";
    public static final String DOWNLOAD_SPEED_PROCESSING = "detect_download_speed_processing";
    public static final String DOWNLOAD_SPEED_DONE = "detect_download_speed_done";
    public static final String DOWNLOAD_SPEED_ERROR = "detect_download_speed_error";

    public static final String UPLOAD_SPEED_TEST_START = "detect_upload_speed_test_start";
    public static final String UPLOAD_SPEED_PROCESSING = "detect_upload_speed_processing";
    public static final String UPLOAD_SPEED_DONE = "detect_upload_speed_done";
    public static final String UPLOAD_SPEED_ERROR = "detect_upload_speed_error";

    public static final String SPEED_STOP = "detect_speed_stop";

    /**
     * Keys naming the speed value, its unit, byte count, progress, and the latency, deviation and
     * packet-loss results.
     */
    public static final String SPEED_VALUE_KEY = "speed_value_key";
    public static final String SPEED_UNIT_KEY = "speed_unit_key";
    public static final String SPEED_BYTES = "speed_bytes";
    public static final String SPEED_TEST_PROGRESS = "speed_test_progress";
    public static final String LATENCY_RESULT_KEY = "latency_result_key";
    public static final String STDDEV_RESULT_KEY = "stddev_result_key";
    public static final String PACKET_LOSS_RESULT_KEY = "packet_loss_result_key";

    public static final String LAST_DOWNLOAD_KEY = "last_download_key";
    public static final String LAST_UPLOAD_KEY = "last_upload_key";

    public static final String APP_AD_KEY = "app_ad";

    public static final String RED_DOT_FILE = "red_dot_file";

    /**
     * Holds the same text as EMPTY_PLACEHOLDER below, but the two are separate constants, so
     * changing one leaves the other as is.
     */
    public static final String DASH_PLACEHOLDER = "— —";

    /**
     * Connection limit of 8, the same number as MAX_THREADS_LIMIT in ThreadPoolManager.
     */
    public static final int MAX_CONNECTIONS = 8;

    public static final String TAG_KEY = "tag";

    /**
     * Upper bound of 30, paired with the record and history type names that follow.
     */
    public static final int RECORD_LIMIT = 30;
    public static final String RECORD_TYPE = "record";
    public static final String HISTORY_TYPE = "history";

    public static final String SIGNING_CERT_FINGERPRINT = "9E:37:25:D7:E4:8C:77:4E:52:68:41:2D:74:80:47:A4:F7:99:C2:42";

    public static final String NOT_AVAILABLE = "N/A";

    public static final String EMPTY_PLACEHOLDER = "— —";

    /**
     * Equals SpeedTestConfig.PROGRESS_SAMPLES, 50, but is defined separately, so changing one does
     * not change the other.
     */
    public static final int PROGRESS_DIVISOR = 50;

    public static final String IS_NETWORK_SWITCHED_KEY = "is_network_switched";

    public static final String LOG_EVENT_KEY = "log_event";
    public static final String SOURCE_TYPE_KEY = "source_type";
    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;
    public static final int SOURCE_TYPE_3 = 3;
    public static final int SOURCE_TYPE_4 = 4;

    public static final int DEFAULT_DELAY_MS = 500;
    public static final String TEST_ERROR_TYPE_KEY = "test_error_type";

    /**
     * Three test states numbered 0, 1 and 2 in the order idle, running, done.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1039 = 1039;
    public static final int ERROR_CODE_1419 = 1419;

    /**
     * Unit labels: the size units are uppercase and carry no per-second suffix.
     */
    public static final String UNIT_MS = "ms";
    public static final String UNIT_MB = "MB";
    public static final String UNIT_GB = "GB";
    public static final String UNIT_KB = "KB";
    public static final String UNIT_B = "B";

    public static final String TERMS_OF_SERVICE_URL_EN = "https://docs.example/terms_of_service.html";
    public static final String PRIVACY_POLICY_URL_EN = "https://docs.example/privacy_policy.html";

    public static final String TERMS_OF_SERVICE_URL_CN = "http://docs-cn.example/terms_of_service_cn.html";
    public static final String PRIVACY_POLICY_URL_CN = "http://docs-cn.example/privacy_policy_cn.html";

    public static final String AUTO_SPEED_TEST_KEY = "auto_speed_test";

    public static final String SPEEDTEST_RESOURCE_KEY = "speedtest_resource";

    /**
     * 24 * 60 * 60 = 86,400 is computed in int, then the 1000L factor turns the product into a
     * long: 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLIS = 24*60*60*1000L;

    /**
     * Three separate keys, one per red-dot location: history, share and tools.
     */
    public static final String SHOW_HISTORY_RED_DOT_KEY = "show_history_red_dot";
    public static final String SHOW_SHARE_RED_DOT_KEY = "show_share_red_dot";
    public static final String SHOW_TOOLS_RED_DOT_KEY = "show_tools_red_dot";

    /**
     * Separate keys for the free count and the reward count.
     */
    public static final String FREE_COUNT_KEY = "free_count";

    public static final String REWARD_COUNT_KEY = "reward_count";

    public static final String CLICK_ACTION_KEY = "click_action";

    public static final String TOOLBOX_PING_RESOURCES_KEY = "toolbox_ping_resources";
    public static final String PRIVACY_URL_KEY = "privacy_url";

    public static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions";
    public static final String NAVIGATE_TO_TERABOX_KEY = "navigate_to_terabox";
    public static final String OFFICER_NAME_KEY = "officer_name";
    public static final String OFFICER_EMAIL_KEY = "officer_email";
    public static final String OFFICER_ADDRESS_KEY = "officer_address";
    public static final String UPGRADE_FEATURE_BOOT_KEY = "upgrade_feature_boot";
}
