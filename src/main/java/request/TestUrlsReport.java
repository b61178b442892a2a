/*
 * Puts the TestUrls under its data field.
 */
package request;

/**
 * Body of st/v2/reports/ listing test URLs.
 */
public class TestUrlsReport {
    private TestUrls data;

    public void setData(TestUrls data) {
        this.data = data;
    }
}
