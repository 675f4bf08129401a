package anim;

/** What a detail-page slide tells: how far it has gone (0 to 1) and that it ended. */
public interface AnimationListener {
    void onFinish();

    default void onProgress(float progress) {
    }
}
