/*
 * Groups two builder types that add nothing to the generic StatEventBuilder. Each passes its
 * constructor arguments straight up and names itself as the self type B. Because of that, the
 * inherited chained setters return this builder type instead of the base class.
 */
package com.qq.reader.common.monitor.v1;

/**
 * ClassifyStatistics events, built with the builders below and reported through {@link StatEvent#report}.
 */
public class ClassifyStatistics {

    public static class ClassifyStatisticsBuilder extends com.qq.reader.common.monitor.v1.StatEventBuilder<ClassifyStatisticsBuilder> {
        public ClassifyStatisticsBuilder(String pageName) {
            super(pageName);
        }

        public ClassifyStatisticsBuilder(String eventName, String pageName) {
            super(eventName, pageName);
        }

        public ClassifyStatisticsBuilder(StatEvent.StatEventName pageInfo) {
            super(pageInfo);
        }
    }

    /**
     * Has the same three constructors as ClassifyStatisticsBuilder, and the two differ only in
     * class name. An event built with either has the same name and values.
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
