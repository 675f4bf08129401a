package com.qq.reader.module.readpage.voteview;

import android.graphics.Bitmap;

public class RoundBorderDrawable {
    public Bitmap bitmap;
    public int value1;
    public int value2;
    public int value3;
    public boolean value4;
    public RoundBorderDrawable(Bitmap bitmap, int value1, int value2, int value3, boolean value4) {
        this.bitmap = bitmap;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }
}
