package ttstrack;

import android.os.SystemClock;

import com.tencent.mars.xlog.Log;

/**
 * Follows read-aloud playback as the playback states enter playing, paused and stopped, apart for
 * books read from local data and online books, and logs how long each run of playing lasted.
 */
public final class PlaybackTracker {
    private static final String TAG = "PlaybackTracker";

    /** Start of the current local / online run (elapsed realtime); 0 while not playing. */
    private static long localStart;
    private static long onlineStart;

    private PlaybackTracker() {
    }

    public static synchronized void onLocalStarted() {
        if (localStart == 0) {
            localStart = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void onLocalStopped() {
        if (localStart != 0) {
            Log.i(TAG, "local read-aloud played " + (SystemClock.elapsedRealtime() - localStart) + " ms");
            localStart = 0;
        }
    }

    public static synchronized void onOnlineStarted() {
        if (onlineStart == 0) {
            onlineStart = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void onOnlineStopped() {
        if (onlineStart != 0) {
            Log.i(TAG, "online read-aloud played " + (SystemClock.elapsedRealtime() - onlineStart) + " ms");
            onlineStart = 0;
        }
    }
}
