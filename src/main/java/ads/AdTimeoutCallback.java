/*
 * Wraps another load callback with a main-thread timer. The constructor posts a task that reports
 * CODE_TIMEOUT through onFail. Both result paths pass through finish(), which lets only the first
 * result reach the wrapped callback and removes the pending timer.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;

/**
 * 给开屏广告加载回调加上超时：超时前没有结果则回调失败，之后到达的结果丢弃；结果只回调一次
 */
public class AdTimeoutCallback implements AdRequestCallback {
    public static final int CODE_TIMEOUT = 20233009;

    private final AdRequestCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onFail(CODE_TIMEOUT, "AdTimeoutCallback -> 开屏广告加载超时");
        }
    };

    public AdTimeoutCallback(long timeoutMillis, AdRequestCallback callback) {
        this.callback = callback;
        // A timeout of zero or less posts no timer, so only a real result can finish this wrapper.
        if (timeoutMillis > 0) {
            handler.postDelayed(timeoutTask, timeoutMillis);
        }
    }

    /**
     * Synchronized because the timeout fires on the main thread while a result may arrive on
     * another thread, so only the first caller wins. Example: a success at 2 s with a 3 s timeout
     * removes the timer, and any later onFail is dropped.
     */
    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        handler.removeCallbacks(timeoutTask);
        return true;
    }

    @Override
    public void onSuccess(AdParamWrapper adParamWrapper) {
        if (finish() && callback != null) {
            callback.onSuccess(adParamWrapper);
        }
    }

    @Override
    public void onFail(int code, String message) {
        if (finish() && callback != null) {
            callback.onFail(code, message);
        }
    }
}
