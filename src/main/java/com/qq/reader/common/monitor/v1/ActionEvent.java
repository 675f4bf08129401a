package com.qq.reader.common.monitor.v1;

/** A user action on a page (a buy, a whole-page read), reported like the other stat events. */
public class ActionEvent {

    public static class Builder extends StatEvent.Builder {
        public Builder(String pageName) {
            super(pageName);
        }
    }
}
