/*
 * Background task that starts text-to-speech and closes the activity's dialog, then posts to the
 * main thread to attach the TTS observer. The activity's finishing and destroyed state is checked
 * both before starting and again inside the post, since the post can run after the activity has
 * gone.
 */
package com.qq.reader.activity;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.plugin.tts.TtsFacade;
import com.tencent.mars.xlog.Log;

import scheduler.MainThreadRunner;

class SpeakModeTask extends ReaderIOTask {
    final ReaderPageActivity activity;
    @Override
    public void run() {
        super.run();
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            try {
                TtsFacade.myFacade().start();
                ReaderPageActivity.invokeCloseDialog(activity);
            } catch (Exception ex) {
                Log.e("ReaderPageActivity", "toSpeakMode()...", ex);
            }
            // The observer is attached only when one exists and the activity is still alive at run
            // time.
            MainThreadRunner.post(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (ReaderPageActivity.getTtsObserver(activity) != null) {
                        ReaderPageActivity.getTtsObserver(activity).observeTtsState(activity);
                    }
                } else {
                    Log.w("ReaderPageActivity", "toSpeakMode()... observerTts activity finish");
                }
            });
            // Returning here means the warning below is logged only when the first liveness check
            // fails.
            return;
        }
        Log.w("ReaderPageActivity", "toSpeakMode()... activity finish");
    }

    public SpeakModeTask(ReaderPageActivity activity) {
        super();
        this.activity = activity;
    }
}
