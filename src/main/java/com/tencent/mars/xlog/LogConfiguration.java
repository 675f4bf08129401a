/*
 * Carries file-logging settings (level, mode, cache directory, log directory), built through the
 * nested Builder. build() first replaces unset builder fields with defaults, then copies them into
 * a configuration that has getters but no setters.
 */
package com.tencent.mars.xlog;

import android.content.Context;

public class LogConfiguration {

    private byte logLevel;
    private byte logMode;
    private String cacheDir;
    private String logDir;

    /**
     * Copies the builder fields as they are. Only build() fills in defaults, so passing an unbuilt
     * builder here keeps -1 level and mode.
     */
    public LogConfiguration(final Builder builder) {
        logLevel = builder.logLevel;
        logMode = builder.logMode;
        cacheDir = builder.cacheDir;
        logDir = builder.logDir;
    }

    /**
     * Builds from an empty Builder: the file log level and mode defaults, the default cache
     * directory, and a null log directory.
     */
    public static LogConfiguration createDefault(Context context) {

        return new Builder().build();
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public byte getLogLevel() {
        return logLevel;
    }

    public byte getLogMode() {
        return logMode;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Builder

    public static class Builder {

        // -1 marks a value that has not been set
        private byte logLevel = -1;
        private byte logMode = -1;
        private String cacheDir;
        private String logDir;

        /**
         * Because -1 is the unset marker, passing -1 to setLogLevel or setLogMode also yields the
         * default. The log directory gets no default and may stay null.
         */
        private void checkNullFiled() {
            // The byte is widened to int here, so comparing with -1 works without the cast used
            // below.
            if (logLevel == -1) {
                logLevel = DEFAULT_FILE_LOG_LEVEL;
            }
            if (logMode == (byte) -1) {
                logMode = DEFAULT_LOG_MODE;
            }
            // A null or empty cache directory is replaced with the default.
            if (cacheDir == null || cacheDir.length() == 0) {
                cacheDir = DEFAULT_LOG_CACHE_DIR;
            }
        }

        public LogConfiguration build() {
            // Fills the defaults into this builder itself, so a builder reused after build() keeps
            // the filled values.
            checkNullFiled();
            return new LogConfiguration(this);
        }

        public Builder setCacheDir(String dir) {
            cacheDir = dir;
            return this;
        }

        public Builder setLogDir(String dir) {
            logDir = dir;
            return this;
        }

        public Builder setLogLevel(byte level) {
            logLevel = level;
            return this;
        }

        public Builder setLogMode(byte mode) {
            logMode = mode;
            return this;
        }
    }

    public final static byte DEFAULT_DEBUG_LOG_LEVEL = 0;
    public final static byte DEFAULT_FILE_LOG_LEVEL = 2;
    public final static byte DEFAULT_LOG_MODE = 0;
    public final static String DEFAULT_NAME_PREFIX = "log";
    public static final String DEFAULT_LOG_CACHE_DIR = "";
}
