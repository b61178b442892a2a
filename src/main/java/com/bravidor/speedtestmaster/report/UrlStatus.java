/*
 * Immutable record of one test URL and its download outcome, built only through the nested
 * builder. A builder left unset gives null fields, and UrlStatusRegistry ignores records whose URL
 * is empty.
 */
package com.bravidor.speedtestmaster.report;

public class UrlStatus {
    private String url;
    private DownloadStatus status;

    private UrlStatus(UrlStatusBuilder builder) {
        url = builder.url;
        status = builder.status;
    }

    public String getUrl() {
        return url;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public static class UrlStatusBuilder {
        private String url;
        private DownloadStatus status;

        public UrlStatusBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UrlStatusBuilder setStatus(DownloadStatus status) {
            this.status = status;
            return this;
        }

        public UrlStatus build() {
            return new UrlStatus(this);
        }
    }
}
