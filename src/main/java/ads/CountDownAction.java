/*
 * start takes the callback on which onComplete is later called.
 */
package ads;

/**
 * 全屏插页广告的倒计时：开始后在倒计时结束（或跳过）时回调
 */
public interface CountDownAction {
    void start(Callback callback);

    interface Callback {
        void onComplete();
    }
}
