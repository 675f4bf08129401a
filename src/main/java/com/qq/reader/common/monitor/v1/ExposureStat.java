/*
 * Holds two forwarding builders over StatEventBuilder. They keep no state beyond the generic
 * builder's, and each binds B to itself so setter chains stay typed to it. Names and values come
 * out as the generic build makes them.
 */
package com.qq.reader.common.monitor.v1;

/**
 * ExposureStat events, built with the builders below and reported through {@link StatEvent#report}.
 */
public class ExposureStat {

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
     * A twin of Builder above, with the same constructors and the same built event.
     */
    public static class StatEventBuilder extends com.qq.reader.common.monitor.v1.StatEventBuilder<StatEventBuilder> {
        public StatEventBuilder(String pageName) {
            super(pageName);
        }

        public StatEventBuilder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public StatEventBuilder(StatEvent.StatEventName pageInfo) {
            super(pageInfo);
        }
    }
}
