/*
 * @Keep stops the shrinker from removing or renaming these fields. code and content have no
 * setters, so they stay 0 and null unless filled by field.
 */
package com.bravidor.speedtestmaster.model;

import androidx.annotation.Keep;

/**
 * One connectivity check target ("connectivity_detects"): a URL, the expected code and body.
 */
@Keep
public class ConnectivityItem {
    private String url;
    private int code;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
