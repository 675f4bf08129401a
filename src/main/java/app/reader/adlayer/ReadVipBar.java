/*
 * Reader page layer that holds a VipCardView near the bottom of a matched page. When a line
 * matches, it takes the book id from the line's BookInfoResource and places the bar 158 dp above
 * the page bottom, minus the navigation bar in the case the condition covers. It then refreshes
 * the card and reports an exposure event.
 */
package app.reader.adlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.module.melsaza.view.VipCardView;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.R;
import com.qq.reader.view.ReaderViewGroup;

import app.config7.ReaderConfig;
import app.display.DisplayUtils;
import reader.layer.ReaderPageLayer;
import page.BookResource;
import reader.page.ElementList;
import reader.page.TextLine;
import reader.resource.BookInfoResource;

public class ReadVipBar extends ReaderPageLayer {
    public String bookId;
    /**
     * Stays null when the inflated root is not a ReaderViewGroup; the refresh below checks for
     * that.
     */
    public VipCardView vipCardView;

    public ReadVipBar(Context context) {
        this.layerView = LayoutInflater.from(context).inflate(R.layout.vip_reader_card, null);
        // True only for a non-null ReaderViewGroup root, the type the cast on the following lines
        // needs.
        if (!(this.layerView == null || !(this.layerView instanceof ReaderViewGroup))) {
            ViewGroup.LayoutParams vipParams = new ViewGroup.LayoutParams(-1, -2);
            this.vipCardView = new VipCardView(context);
            this.vipCardView.setFrom("3");
            ((ReaderViewGroup) this.layerView).addView(this.vipCardView, vipParams);
        }
        // Hidden at creation; this class never sets it visible.
        this.layerView.setVisibility(View.GONE);
    }

    @Override
    public boolean isTargetPage(int i) {
        return i == 111;
    }

    @Override
    public boolean drawIfVisible(Canvas canvas, BookResource bookResource) {
        // Returns true without drawing anything on the canvas.
        return true;
    }

    @Override
    public void onTextLineMatched(ElementList elementList, TextLine textLine) {
        // The matched line's resource must be a BookInfoResource, or this cast fails.
        this.bookId = ((BookInfoResource) textLine.getResource()).getBookId();
        // Page height minus 102, 40 and 16 dp, that is 158 dp in all. At 3 px per dp, a 2000 px
        // page gives 2000 - 474 = 1526.
        int vipBarY = (((PagePaintContext.getPageHeight() - DisplayUtils.dpToPx(102.0f)) - DisplayUtils.dpToPx(40.0f)) - DisplayUtils.dpToPx(16.0f));
        if (this.layerView != null) {
            Context context = this.layerView.getContext();
            // In portrait full screen with a navigation bar, move the bar above it.
            boolean ajustTopForStatus = context.getResources()
                    .getConfiguration().orientation == 1 && (SysDeviceUtils.hasNavigationBar(context) && CommonConfig.getReadFullScreen() && ReaderConfig.isNightModeAllowed(context));
            if (ajustTopForStatus) {
                // Orientation 1 is portrait, and isNightModeAllowed must also hold. With a 126 px
                // navigation bar, the 1526 example becomes 1400.
                vipBarY -= AppConstant.navigationBarHeight;
            }
            ((ReaderViewGroup) this.layerView).setY((float) vipBarY);
            this.layerView.setPadding(PagePaintContext.getLeftPadding(), 0, PagePaintContext.getRightPadding(), 0);
            if (this.vipCardView != null) {
                this.vipCardView.refresh();
            }
        }
        // Reported on every match, even when layerView is null.
        new ExposureEvent.StatEventBuilder("reading").setDataType("openVIP").setDataId(this.bookId).setPosition("vipBar").build().report();
    }
}
