package com.bravidor.speedtestmaster.http;

public class ApiUrls {

    /**
     * Base for every relative path in ApiService; Retrofit resolves those paths against it.
     */
    public static final String apiBaseUrl = "https://api.service.example";

    public static final String feedbackFormUrl = "https://docs.google.com/forms/u/0/d/e/FORM_ID/formResponse";

    /**
     * Plain HTTP local host; only the debug ApiService built in RetrofitClient uses it.
     */
    public static final String debugBaseUrl = "http://192.168.50.206:9090";
    public static final String connectionInfoUrl = "https://www.speedtest.net/api/js/get-connection-info.php";

    public static final String[] ipCheckUrls = new String[]{
            "https://api.ipify.org",
            "https://ipapi.co/ip",
            "http://whatismyip.akamai.com",
            "http://myip.dnsomatic.com"
    };
}
