/*
 * Points a base protocol task at the listen-time query URL and logs it; the method, body and
 * result handling all come from ReaderProtocolJSONTask and the listener.
 */
package com.qq.reader.audiobook.player.reporttime;

import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import app.audio.url.AudioUrls;

public class QueryTodayListenTimeTask extends ReaderProtocolJSONTask {
    public QueryTodayListenTimeTask(NetTaskListener listener) {
        super(listener);
        mUrl = AudioUrls.listenTimeGetUrl;
        Log.d("AudioTimeReportLog", "mUrl = " + mUrl);
    }
}
