package com.qq.reader.view;

// P3SKEL
public class CustomCircle {
    public void setCustomColor() {}
}
