/*
 * Pairs each URL with its HTTP status code, split into download and upload lists, and serialises
 * them under snake_case names. UrlStatusReport carries it as data.
 */
package request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UrlStatusData {
    @SerializedName("download_urls")
    private List<UrlResult> downloadUrls;
    @SerializedName("upload_urls")
    private List<UrlResult> uploadUrls;

    public void setDownloadUrls(List<UrlResult> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    public void setUploadUrls(List<UrlResult> uploadUrls) {
        this.uploadUrls = uploadUrls;
    }

    public static class UrlResult {
        /**
         * Fixed at construction; no setters.
         */
        private final String url;
        @SerializedName("status_code")
        private final int statusCode;

        public UrlResult(String url, int statusCode) {
            this.url = url;
            this.statusCode = statusCode;
        }
    }
}
