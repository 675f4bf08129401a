/*
 * Gets the total time at onStart, the remaining milliseconds on each tick, and then onFinish.
 */
package ads;

/**
 * 开屏广告倒计时
 */
public interface CountDownCallback {
    void onStart(long millis);

    void onTick(long millisUntilFinished);

    void onFinish();
}
