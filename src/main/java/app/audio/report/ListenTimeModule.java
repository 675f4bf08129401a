/*
 * ARouter module whose init does nothing; each onFlush uploads the locally cached listen-time
 * backlog through ListenTimeReporter.reportLocalTime.
 */
package app.audio.report;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import audio.player2.ModuleBase;

/**
 * 听书上报
 */
@Route(name = "ListenTimeManager", path = "/audioBookModule/player/reporttime/")
public class ListenTimeModule extends ModuleBase {

    public ListenTimeModule() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void onFlush() {
        ListenTimeReporter.reportLocalTime();
    }
}
