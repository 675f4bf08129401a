package com.qq.reader.view.animation;

// P3SKEL
public class AnimState {
    public static int ANIMATING;
    public static int DRAGING;
    public static Object READY;
}
