package com.qq.reader.common.dialogflow;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.utils.ReaderSettings;
import com.tencent.mars.xlog.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 读必看
 */
class ReadMustUpdateTask extends ReaderShortTask {

    final long currentTime;
    final AtomicInteger atomicInteger;
    final MainActivity activity;
    final int index;

    ReaderSettings settings;

    public ReadMustUpdateTask(ReaderSettings settings, long currentTime, MainActivity createRef, AtomicInteger toCancel, int cur) {
        this.currentTime = currentTime;
        this.activity = createRef;
        this.atomicInteger = toCancel;
        this.index = cur;
    }

    @Override
    public void run() {
        // Logs the milliseconds elapsed since the currentTime passed in.
        long ms = System.currentTimeMillis();
        Log.d("ReadMustUpdate", "request over 700ms next "+ (ms - currentTime));
        if (ActivityUtils2.isActivityFinishing(activity)) {
            return;
        }
        // Only the first caller to move the shared counter from 0 to 1 gets true and hands the
        // dialog queue on to the next flow. Later calls find it already claimed.
        if (atomicInteger.compareAndSet(0, 1)) {
            DialogFlowManager.getInstance().showFlow(index + 1, activity);
        }
    }
}
