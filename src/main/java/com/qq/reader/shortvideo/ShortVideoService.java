/*
 * Declares the entry points that open video playback from a history record, and the init step of
 * component initialization.
 */
package com.qq.reader.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import component.ComponentInitializer;

public interface ShortVideoService extends ComponentInitializer {

    void gotoVideoPlayWithHistory(Activity activity, String videoBookId, String logoTip, String bookName, long historyId, int inType);

    /**
     * This overload takes logoTip before videoBookId, the reverse of the other, so these String
     * arguments are easy to swap.
     */
    void gotoVideoPlayWithHistory(Activity context, String logoTip, String videoBookId, String bookName, long historyId, Bundle bundle, int readSource);

    @Override
    void init(Context context);
}
