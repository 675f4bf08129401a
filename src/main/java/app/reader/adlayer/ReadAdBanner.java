/*
 * Reader page layer that shows a one-line text ad for the read-page banner slot above a matched
 * text line. The constructor inflates a hidden view. When ConcessionAdDataHandler has an ad for
 * that slot, it fills the view with the first ad's text and a click handler. That handler reports
 * a stat event, then opens the ad's URL after network and expiry checks. onTextLineMatched
 * positions the view and makes it visible, and message 10000510 recolors the text for the current
 * night-mode setting.
 */
package app.reader.adlayer;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.adv.AdIds;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.qq.reader.view.ReaderViewGroup;

import java.util.List;

import app.ads.ConcessionAdDataHandler;
import app.ad.route.UrlRouter;
import reader.layer.ReaderPageLayer;
import reader.page.ElementList;
import reader.page.TextLine;

public class ReadAdBanner extends ReaderPageLayer {
    public ReadAdBanner(Context context) {

        layerView = LayoutInflater.from(context).inflate(R.layout.reader_read_adv_banner, null);
        layerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only onTextLineMatched makes the view visible, and it does so whether or not an ad was
        // found.
        layerView.setVisibility(View.GONE);

        List<AdLinkBean> adList = ConcessionAdDataHandler.getInstance().getAdLinks(String.valueOf(AdIds.READ_PAGE_BANNER_ID));
        if (adList != null && adList.size() > 0) {
            // Only the first ad in the list is shown.
            final AdLinkBean adItem = adList.get(0);

            TextView adContent = layerView.findViewById(R.id.read_adv_banner_content);
            // The color is chosen once from the night-mode flag at construction; later changes go
            // through updateTextColor.
            adContent.setTextColor(CommonConfig.isNightMode ? context.getResources().getColor(R.color.read_page_banner_txt_night) : context.getResources().getColor(R.color.read_page_banner_txt));
            // A ">" is appended to the ad text, so "Read more" becomes "Read more>".
            adContent.setText(adItem.getContent().concat(">"));
            adContent.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String str;
                    StringBuilder sb = new StringBuilder();
                    sb.append(AdIds.READ_PAGE_BANNER_ID);
                    sb.append("");
                    // The column id is the slot id as text and the data id is the ad id. The tag
                    // id is empty when the ad has no control params.
                    StatEvent2.StatEventBuilder ab = new StatEvent2.StatEventBuilder("reading").setColumnId(sb.toString()).setDataType("aid").setDataId(String.valueOf(adItem.getId()));
                    if (adItem.getControlParams() != null) {
                        str = adItem.getControlParams().getTagId();
                    } else {
                        str = "";
                    }
                    ab.setTagId(str).build().report();
                    // The stat event is reported before these checks, so every click counts, even
                    // one that only shows a toast.
                    if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                        ToastUtil.showToast(context, R.string.no_network);
                    } else if (System.currentTimeMillis() > AdSizeUtils.parseEndTime(adItem.getEndTime())) {
                        ToastUtil.showToast(context, R.string.ad_expire_tip);
                    } else {
                        // The context given to the constructor must be an Activity, or this cast
                        // fails.
                        UrlRouter.openUrl((Activity) context, adItem.getDestUrl());
                    }
                }
            });
        }
    }

    public void updateTextColor() {
        List<AdLinkBean> adList = ConcessionAdDataHandler.getInstance().getAdLinks(String.valueOf(AdIds.READ_PAGE_BANNER_ID));
        // Does nothing when the slot has no ad. In day mode it uses Neutral55 instead of the color
        // the constructor picks, and it takes resources from the application instance rather than
        // the view's context.
        if (adList != null && adList.size() > 0) {
            ((TextView) layerView.findViewById(R.id.read_adv_banner_content)).setTextColor(CommonConfig.isNightMode ? BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.read_page_banner_txt_night) : BaseApplication.Companion.getInstanceOrNull().getResources().getColor(R.color.Neutral55));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only message 10000510 is consumed and returns true; every other message goes to the
        // superclass.
        if (message.what != 10000510) {
            return super.handleMessage(message);
        }
        updateTextColor();
        return true;
    }

    @Override
    public void onTextLineMatched(ElementList elementList, TextLine textLine) {
        // A top padding of 40 and a line top of 300.7 give 340, because the line top is truncated
        // before the addition.
        int topPadding = PagePaintContext.getTopPadding() + ((int) textLine.getResource().getTop());
        View view = layerView;
        if (view != null) {
            ((ReaderViewGroup) view).setY(topPadding);
            layerView.setVisibility(View.VISIBLE);
            layerView.setPadding(PagePaintContext.getLeftPadding(), topPadding, PagePaintContext.getRightPadding(), 0);
        }
    }

    @Override
    public boolean isTargetPage(int i) {
        // The layer matches only when the argument is 110.
        return i == 110;
    }
}
