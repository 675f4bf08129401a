package com.tencent.cos.xml;

/**
 * Stand-in for Tencent Cloud COS's {@code CosXmlServiceConfig} (the COS SDK is not served by any
 * public registry; see transfer.TransferManager): the region and protocol of a bucket.
 */
public class CosXmlServiceConfig {
    private final String region;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
