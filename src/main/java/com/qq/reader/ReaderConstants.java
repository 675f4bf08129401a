package com.qq.reader;

import app.settings.EnvironmentFlags;

/**
 * Constants of the reader app.
 */
public class ReaderConstants {
    /**
     * The environment mode the app starts in: the one EnvironmentFlags chose (4, the local
     * backend, when its root is given).
     */
    public static final int DEFAULT_COUNT = EnvironmentFlags.mode;
}
