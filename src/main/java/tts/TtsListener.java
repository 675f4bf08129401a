/*
 * Callbacks about pages as element lists are prepared, changed and released, plus brightness, font
 * colour, page style and view invalidation.
 */
package tts;

import android.view.View;
import layout.ElementList;

public interface TtsListener {
    void onPageContentChanged(ElementList elementList);
    void onPagePrepare(ElementList elementList);
    void onPageRelease(ElementList elementList);
    void setBrightness(int brightness);
    void setFontColor(int color);
    void setPageStyle(int pageStyle);
    void viewDidInvalidate(View view);
}
