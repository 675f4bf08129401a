package com.ixlefen.wxttsplugin;

/**
 * Stand-in for the AI read-aloud plugin's log interface (see {@link WXTTSAdapter}): where the
 * engine writes its log lines.
 */
public interface WXTTSLog {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
