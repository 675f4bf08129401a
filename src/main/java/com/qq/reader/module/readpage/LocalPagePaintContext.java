package com.qq.reader.module.readpage;

import android.content.Context;
import reader.tts.BaseTtsController2;

public class LocalPagePaintContext {
    public Context context;
    public BaseTtsController2 baseTtsController2;
    public boolean value2;
    public LocalPagePaintContext(Context context, BaseTtsController2 baseTtsController2, boolean value2) {
        this.context = context;
        this.baseTtsController2 = baseTtsController2;
        this.value2 = value2;
    }
}
