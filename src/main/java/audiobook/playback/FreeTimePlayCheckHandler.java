/*
 * A play chain step that stops playback from starting when free play is not supported and no free
 * listening time is left; both values are read from the FreeTimeRewardManager singleton.
 */
package audiobook.playback;

import com.tencent.mars.xlog.Log;

import app.audio3.FreeTimeRewardManager;

public class FreeTimePlayCheckHandler extends PlayHandler {
    private static final String TAG = "FreeTimePlayCheckHandler";

    @Override
    public boolean shouldIntercept(HandleContext ctx) {
        boolean supportFreePlay = FreeTimeRewardManager.getInstance().isSupportFreePlay();
        Log.d(TAG, "doHandle : isSupportFreePlay = " + supportFreePlay);
        // Free time is checked only when free play is unsupported. Returning true makes
        // PlayHandler.handle report the interception instead of passing on.
        if (!supportFreePlay) {
            boolean hasFreeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.d(TAG, "doHandle onIntercept : hasFreeTime = " + hasFreeTime);
            if (!hasFreeTime) {
                return true;
            }
        }
        return false;
    }
}
