package com.tencent.cos.xml.transfer;

/**
 * Stand-in for Tencent Cloud COS's {@code TransferConfig}: from which size an upload goes in
 * parts, and the part size (the local store copies in parts of that size).
 */
public class TransferConfig {
    final long divisionForUpload;
    final long sliceSizeForUpload;
    final boolean forceSimpleUpload;

    private TransferConfig(Builder builder) {
        divisionForUpload = builder.divisionForUpload;
        sliceSizeForUpload = builder.sliceSizeForUpload;
        forceSimpleUpload = builder.forceSimpleUpload;
    }

    public static class Builder {
        private long divisionForUpload = 2 * 1024 * 1024;
        private long sliceSizeForUpload = 1024 * 1024;
        private boolean forceSimpleUpload;

        public Builder setDivisionForUpload(long size) {
            divisionForUpload = size;
            return this;
        }

        public Builder setSliceSizeForUpload(long size) {
            sliceSizeForUpload = size;
            return this;
        }

        public Builder setForceSimpleUpload(boolean force) {
            forceSimpleUpload = force;
            return this;
        }

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
