/*
 * Gson target for one server entry; only url is read.
 */
package com.bravidor.speedtestmaster.core.fancy;

public class FastServer {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
