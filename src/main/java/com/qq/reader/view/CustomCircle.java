package com.qq.reader.view;

public class CustomCircle {
    public void setCustomColor() {}
}
