/*
 * Holds two builder types, Builder and ExposeEventBuilder, that forward their constructors to
 * StatEventBuilder unchanged. Each fixes B to itself so chained setters return the subclass. They
 * add no exposure flag of their own; that takes setExposure or asExposure.
 */
package com.qq.reader.common.monitor.v1;

/**
 * ExposeEvent events, built with the builders below and reported through {@link StatEvent#report}.
 */
public class ExposeEvent {

    public static class Builder extends com.qq.reader.common.monitor.v1.StatEventBuilder<Builder> {
        public Builder(String pageName) {
            super(pageName);
        }

        public Builder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public Builder(StatEvent.StatEventName pageInfo) {
            super(pageInfo);
        }
    }

    /**
     * Same constructors and output as Builder above, under a different name.
     */
    public static class ExposeEventBuilder extends com.qq.reader.common.monitor.v1.StatEventBuilder<ExposeEventBuilder> {
        public ExposeEventBuilder(String pageName) {
            super(pageName);
        }

        public ExposeEventBuilder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public ExposeEventBuilder(StatEvent.StatEventName pageInfo) {
            super(pageInfo);
        }
    }
}
