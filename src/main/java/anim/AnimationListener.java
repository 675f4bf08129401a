package anim;

// P3SKEL
public interface AnimationListener {
    void onFinish();
    void onProgress(float arg0);
}
