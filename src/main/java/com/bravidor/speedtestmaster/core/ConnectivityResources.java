/*
 * Builds the URL and host lists for speed and connectivity tests from string-array resources of
 * the application instance. Most getters choose the alternate array when
 * AppChannel.isAlternateChannel() is true, while getDefaultConnectivityItems and getDefaultServers
 * always read one fixed array. Each call reads the resources again and returns a new list.
 */
package com.bravidor.speedtestmaster.core;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.AppChannel;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.model.ConnectivityItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectivityResources {
    /**
     * Wraps each URL into a fresh ConnectivityItem with only its url set, keeping the array's
     * order; an empty array yields an empty list.
     */
    public static List<ConnectivityItem> getDefaultConnectivityItems() {
        String[] defaultUrls = SpeedTestApplication.getInstance2().getResources().getStringArray(R.array.default_connectivity_urls);
        List<ConnectivityItem> items = new ArrayList<>();
        for (String url:
                defaultUrls) {
            ConnectivityItem connectivityItem = new ConnectivityItem();
            connectivityItem.setUrl(url);
            items.add(connectivityItem);
        }
        return items;
    }

    /**
     * Same wrapping as the default items, but the array depends on the channel.
     */
    public static List<ConnectivityItem> getConnectivityItems() {
        String[] urls = SpeedTestApplication.getInstance2()
                .getResources().getStringArray(AppChannel.isAlternateChannel() ? R.array.connectivity_urls_alternate : R.array.connectivity_urls);
        List<ConnectivityItem> items = new ArrayList<>();
        for (String url:
                urls) {
            ConnectivityItem connectivityItem = new ConnectivityItem();
            connectivityItem.setUrl(url);
            items.add(connectivityItem);
        }
        return items;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array: set works, but add or remove
     * throws UnsupportedOperationException, and the same holds for the lists returned by the
     * getters below.
     */
    public static List<String> getHosts() {
        String[] strings = SpeedTestApplication.getInstance2()
                .getResources().getStringArray(AppChannel.isAlternateChannel() ? R.array.hosts_alternate : R.array.hosts);
        return Arrays.asList(strings);
    }

    /**
     * Not channel-dependent, unlike the host and URL getters.
     */
    public static List<String> getDefaultServers() {
        String[] strings = SpeedTestApplication.getInstance2().getResources().getStringArray(R.array.default_servers);
        return Arrays.asList(strings);
    }

    public static List<String> getPingHosts() {
        String[] strings = SpeedTestApplication.getInstance2()
                .getResources().getStringArray(AppChannel.isAlternateChannel() ? R.array.ping_hosts_alternate : R.array.ping_hosts);
        return Arrays.asList(strings);
    }

    public static List<String> getDownloadUrls() {
        String[] strings = SpeedTestApplication.getInstance2()
                .getResources().getStringArray(AppChannel.isAlternateChannel() ? R.array.download_urls_alternate : R.array.download_urls);
        return Arrays.asList(strings);
    }

    public static List<String> getUploadUrls() {
        String[] strings = SpeedTestApplication.getInstance2()
                .getResources().getStringArray(AppChannel.isAlternateChannel() ? R.array.upload_urls_alternate : R.array.upload_urls);
        return Arrays.asList(strings);
    }
}
