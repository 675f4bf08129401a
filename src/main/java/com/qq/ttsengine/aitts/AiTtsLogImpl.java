package com.qq.ttsengine.aitts;

import com.ixlefen.wxttsplugin.WXTTSLog;
import com.tencent.mars.xlog.Log;

/**
 * The AI read-aloud engine's log lines, written to the app's log under its tag.
 */
public class AiTtsLogImpl implements WXTTSLog {

    private static String tag(String tag) {
        return "TtsFacade.AiTts." + tag;
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag(tag), msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag(tag), msg);
    }
}
