/*
 * Scan origins, each carrying the label that is logged as the "From" value when a scan starts.
 */
package com.bravidor.speedtestmaster.wifidetect.base;

public enum WifiDetectSource {
    TOOLS("Tools"),
    REFRESH("Refresh"),
    ICON("Icon"),
    PULL("Pull"),
    NOTIFICATION("Notification");

    private String label;

    WifiDetectSource(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
