package limitfree;

import android.app.Activity;

import com.qq.reader.qurl.JumpActivityParameter;

import app.ad.route.ReaderJumpUtil;

/** The limited-free offers: the reader's limit-free link opens the today-free page. */
public class LimitFreeManager {
    private static final LimitFreeManager INSTANCE = new LimitFreeManager();

    public static LimitFreeManager getInstance() {
        return INSTANCE;
    }

    public void openLimitFreePage(Activity activity) {
        ReaderJumpUtil.openTodayFree(activity, new JumpActivityParameter(), null);
    }
}
