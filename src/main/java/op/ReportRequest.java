/*
 * Immutable holder of one report URL. It is built only through ReportRequestBuilder, whose
 * constructor takes the URL and whose build copies it into a new ReportRequest.
 */
package op;

/**
 * Where the push SDK sends its event reports.
 */
public class ReportRequest {
    private final String url;

    private ReportRequest(ReportRequestBuilder builder) {
        this.url = builder.url;
    }

    public String getUrl() {
        return url;
    }

    public static class ReportRequestBuilder {
        private final String url;

        public ReportRequestBuilder(String url) {
            this.url = url;
        }

        public ReportRequest build() {
            return new ReportRequest(this);
        }
    }
}
