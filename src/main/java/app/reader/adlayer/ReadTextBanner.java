/*
 * Reader page layer that places a text banner next to a chapter-end tip line on the page.
 * onTextLineMatched moves it only for lines whose resource is a ChapterEndTip. Both that call and
 * message 10000510 recolor the text from the reader theme color, passed through applyAlpha.
 */
package app.reader.adlayer;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.core.utils.SdkVersionUtils;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;

import app.color.ColorAlphaHelper;
import reader.layer.ReaderPageLayer;
import page.BookResource;
import reader.page.ElementList;
import reader.page.TextLine;
import advline.ChapterEndTip;

public class ReadTextBanner extends ReaderPageLayer {
    /**
     * Looked up once in the constructor; applyTextColor skips the recolor when the layout lacks
     * this id.
     */
    public final TextView textView;
    public final Context context;


    public ReadTextBanner(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.reader_read_adv_banner2, null);
        this.layerView = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = layerView.findViewById(R.id.read_text_banner_content);

        // Hidden on creation; no method in this class makes it visible.
        layerView.setVisibility(View.GONE);
    }

    @Override
    public boolean isTargetPage(int i) {
        // The layer matches only when the argument is 117.
        return i == 117;
    }

    public final void applyTextColor() {
        if (textView != null) {
            int textColor = ReaderThemeUtils.getTextColor();
            // The theme text color goes through applyAlpha with factor 0.6 before it is set.
            textColor = ColorAlphaHelper.applyAlpha(textColor, 0.6f);
            textView.setTextColor(textColor);
        }
    }

    @Override
    public void onTextLineMatched(ElementList elementList, TextLine textLine) {
        if (layerView == null)
            return;
        BookResource bookResource = textLine.getResource();
        // Only lines backed by a ChapterEndTip move the banner. Other lines leave it as it
        // is.
        if (bookResource instanceof ChapterEndTip) {
            // A tip top of 500.4 with a padding of 40 gives 540.4, which is cast to 540 for the
            // padding.
            float topPadding = bookResource.getTop() + PagePaintContext.getTopPadding();
            applyTextColor();
            layerView.setPadding(PagePaintContext.getLeftPadding(), (int) topPadding, PagePaintContext.getRightPadding(), 0);
            // Asks for a new layout pass after the padding change.
            layerView.requestLayout();
            // On releases before Android 6.0, the view is also laid out at zero size.
            if (!SdkVersionUtils.isMarshmallowOrLater()) {
                layerView.layout(0, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only message 10000510 is consumed here; all other messages go to the superclass.
        if (message.what != 10000510) {
            return super.handleMessage(message);
        }
        refreshTextColor();
        return true;
    }

    public void refreshTextColor() {
        applyTextColor();
    }
}
