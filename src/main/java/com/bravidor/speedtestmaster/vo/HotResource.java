/*
 * A mutable bean holding a host's display name and its URL or address. Both fields are null until
 * the caller sets them.
 */
package com.bravidor.speedtestmaster.vo;

/**
 * A host offered in the ping input: a display name and the URL or address to ping.
 */
public class HotResource {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
