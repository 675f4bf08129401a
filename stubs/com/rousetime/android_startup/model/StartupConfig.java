package com.rousetime.android_startup.model;

/**
 * Stand-in for the android-startup library (com.rousetime.android_startup, not served by any
 * public registry): the settings of one startup manager.
 */
public class StartupConfig {

    private final LoggerLevel loggerLevel;

    private StartupConfig(LoggerLevel loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    public LoggerLevel getLoggerLevel() {
        return loggerLevel;
    }

    public static class Builder {
        private LoggerLevel loggerLevel = LoggerLevel.NONE;

        public Builder setLoggerLevel(LoggerLevel loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public StartupConfig build() {
            return new StartupConfig(loggerLevel);
        }
    }
}
