package launcher;

import com.qq.reader.common.monitor.LaunchTimeRecorder;

/**
 * Work the main page starts once it is up: it notes when the main page showed and sends the
 * launch timing report (once per launch).
 */
public final class ReaderTaskLauncher {

    private ReaderTaskLauncher() {
    }

    public static void start() {
        LaunchTimeRecorder.mainShowedTime = LaunchTimeRecorder.currentTimeOrNegative();
        LaunchTimeRecorder.reportLaunchTime();
    }
}
