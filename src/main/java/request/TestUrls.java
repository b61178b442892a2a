package request;

import java.util.List;

/**
 * Holds the list of test URLs that TestUrlsReport sends.
 */
public class TestUrls {
    private List<String> urls;

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
