package com.qq.reader.common.web.js.v1;

/**
 * The ad pages' touch events: a page that holds a web ad tells its host while the ad is touched,
 * so the host's own gestures (tab swipes) leave it alone.
 */
public class JsAdEvent {

    public interface TouchState {
        void setTouched(boolean state);
    }
}
