package com.qq.ttsengine;

import ttsstate.EngineInitListener;

/**
 * A read-aloud engine as the playback states (ttsstate) drive it: it installs and starts its
 * engine, reads sentences from its data source, and reports to its listener.
 */
public interface TtsEngine {

    DataSource getDataSource();

    TtsListener getListener();

    boolean isApkInstalled();

    void installApk();

    boolean isEngineInited();

    void initEngine(EngineInitListener callback);

    /**
     * Whether the data source already holds sentences to read.
     */
    boolean isDataSatisfied();

    void play();

    void pause();

    void resume();

    void stop();
}
