package com.qq.reader.common.monitor.v1;

/**
 * ShowStatEvent events, built with the builders below and reported through {@link StatEvent#report}.
 */
public class ShowStatEvent {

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
