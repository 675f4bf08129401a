package com.qq.reader.common.monitor.v1;

/**
 * The event a page sends when it is viewed.
 */
public class PageViewEvent {

    public static class Builder extends com.qq.reader.common.monitor.v1.StatEventBuilder<Builder> {
        public Builder(String pageName) {
            super(pageName);
        }
    }
}
