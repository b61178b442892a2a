/*
 * Wraps a UrlStatusData, which is serialised as its data field.
 */
package request;

/**
 * Body of st/v2/reports/ with the status of each download and upload URL.
 */
public class UrlStatusReport {
    private UrlStatusData data;

    public void setData(UrlStatusData data) {
        this.data = data;
    }
}
