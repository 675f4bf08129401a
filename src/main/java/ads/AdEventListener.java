/*
 * Declares five callbacks, none with a default, so an implementer must write all of them.
 */
package ads;

/**
 * 广告视图（开屏、自渲染卡片）的展示、点击、关闭事件
 */
public interface AdEventListener {
    void onShow();

    void onClick(int actionType);

    void onClose();

    void onComplete();

    void onFail(int errorCode, String message);
}
