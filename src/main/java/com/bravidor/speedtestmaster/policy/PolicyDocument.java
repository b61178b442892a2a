/*
 * Enumerates four policy pages, each with a title, a URL and a fallback URL that every constant
 * sets to null. Three titles come from string resources through
 * SpeedTestApplication.getInstance2() when the enum first initializes. The application instance
 * must therefore exist before any constant is used, and those titles keep the locale in effect at
 * that moment. TERMS_OF_SERVICE_CN uses a fixed Chinese title.
 */
package com.bravidor.speedtestmaster.policy;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;

public enum PolicyDocument {
    TERMS_OF_SERVICE(SpeedTestApplication.getInstance2().getString(R.string.terms_of_service), "https://docs.example/terms_of_service_android.html", null),
    PRIVACY_POLICY(SpeedTestApplication.getInstance2().getString(R.string.privacy_policy), "https://docs.example/privacy_policy_android.html", null),
    TERMS_OF_SERVICE_CN("用户协议", "http://files.example/terms_of_service_cn.html", null),
    PRIVACY_POLICY_CN(SpeedTestApplication.getInstance2().getString(R.string.privacy_policy), "http://files.example/privacy_policy_cn.html", null);
    
    private String fallbackUrl;
    private String title;
    private String url;

    PolicyDocument(String title, String url, String fallbackUrl) {
        this.title = title;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }
}
