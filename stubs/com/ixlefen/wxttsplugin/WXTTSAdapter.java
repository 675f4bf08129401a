package com.ixlefen.wxttsplugin;

import android.content.Context;

/**
 * Stand-in for the AI read-aloud plugin's engine interface (the plugin is a dex the app downloads
 * and loads at run time; no registry serves it). The app only holds the engine through this
 * interface; without the plugin's dex no engine is loaded, and the AI engine stays uninitialised.
 */
public interface WXTTSAdapter {

    void init(Context context, String appId, String areaId, String ywKey, String loginUin, String assetPath,
              String cachePath, String qimei, String channel, String soPath, WXTTSCallback callback);

    void setLogImp(WXTTSLog log);

    void setTtsRdm(WXTTSRdm rdm);

    int speak(String text, String bookId, String chapterId);

    void pause();

    void resume();

    void stop();

    void release();

    void setSpeed(int speed);

    void setVoice(int voiceType);

    String getTtsVersion();
}
