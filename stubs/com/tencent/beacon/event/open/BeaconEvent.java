package com.tencent.beacon.event.open;

import java.util.Map;

/**
 * Stand-in for Tencent Beacon's event (the Beacon SDK is not served): one statistics event the
 * app hands to {@link BeaconReport#report}.
 */
public class BeaconEvent {

    public final String code;
    public final EventType type;
    public final String appKey;
    public final boolean succeed;
    public final Map<String, String> params;

    private BeaconEvent(Builder builder) {
        code = builder.code;
        type = builder.type;
        appKey = builder.appKey;
        succeed = builder.succeed;
        params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String code;
        private EventType type = EventType.NORMAL;
        private String appKey;
        private boolean succeed = true;
        private Map<String, String> params;

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withIsSucceed(boolean succeed) {
            this.succeed = succeed;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
