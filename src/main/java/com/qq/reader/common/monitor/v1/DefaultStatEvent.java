package com.qq.reader.common.monitor.v1;

/**
 * Plain events with no kind of their own (results, charges), built like StatEvent's and reported
 * through {@link StatEvent#report}.
 */
public class DefaultStatEvent {

    public static class Builder extends StatEvent.Builder {
        public Builder(String pageName) {
            super(pageName);
        }
    }
}
