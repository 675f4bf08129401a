package com.qq.reader.common.utils;

/**
 * Whether the scheme link the app was opened with has been handled (opened by the splash page
 * itself rather than passed on to the main page).
 */
public final class SchemeStateHelper {

    private static volatile boolean handled;

    private SchemeStateHelper() {
    }

    public static void markHandled(boolean value) {
        handled = value;
    }
}
