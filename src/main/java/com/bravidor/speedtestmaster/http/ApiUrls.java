/*
 * Endpoint addresses: all but the fixed connection-info URL are built from the speedtest.server
 * system property, which defaults to a local address.
 */
package com.bravidor.speedtestmaster.http;

public class ApiUrls {

    public static final String apiBaseUrl = System.getProperty("speedtest.server", "http://127.0.0.1:8765");

    public static final String feedbackFormUrl = apiBaseUrl + "/forms/formResponse";

    public static final String debugBaseUrl = apiBaseUrl;
    public static final String connectionInfoUrl = "https://www.speedtest.net/api/js/get-connection-info.php";

    public static final String[] ipCheckUrls = new String[]{
            apiBaseUrl + "/ip"
    };
}
