package online;

import android.content.Context;
import reader.tts.BaseTtsController2;

public class OnlinePagePaintContext {
    public Context context;
    public BaseTtsController2 baseTtsController2;
    public OnlinePagePaintContext(Context context, BaseTtsController2 baseTtsController2) {
        this.context = context;
        this.baseTtsController2 = baseTtsController2;
    }
}
