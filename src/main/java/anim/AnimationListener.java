package anim;

public interface AnimationListener {
    void onFinish();
    void onProgress(float arg0);
}
