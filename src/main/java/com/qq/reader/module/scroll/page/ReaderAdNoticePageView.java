/*
 * Builds an ad notice scroll page. It inflates a notice layout into the special page's container
 * and puts a fixed image in that layout's bottom slot. It then asks the notice manager to bind
 * views and settle an ad position, and it loads an ad there if AdvLogicManager allows a notice at
 * that position. The notice manager comes from the constructor or the setter and is only used by
 * loadAdNotice, so a new manager set after buildContent does nothing until loadAdNotice runs
 * again.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.talmero.R;
import com.qq.reader.view.ReaderViewGroup;

import java.util.Map;

import util.AdContentProvider;
import util.Stats;

public class ReaderAdNoticePageView extends ReaderSpecialPageView{

    public ReaderPagerAdNoticeManager noticeManager;
    public View noticeView;
    public ReaderAdNoticePageView(Context context, int viewHeight, ReaderPagerAdNoticeManager noticeManager){
        super(context,viewHeight);
        this.noticeManager = noticeManager;
    }
    @Override
    public void buildContent(){
        // The superclass attaches contentContainer, which the notice layout below is inflated
        // into.
        super.buildContent();
        // With attachToRoot true, inflate returns the root, contentContainer itself; findViewById
        // on it still searches the inflated children.
        noticeView = (View) LayoutInflater.from(getContext()).inflate(R.layout.scroll_reader_ad_notice_layout, contentContainer,true);
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_pay_reader_ad_ad);
        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        // The image spans the bottom container's width and is pinned to its top.
        params.gravity = Gravity.TOP;
        ReaderViewGroup bottomContainer = noticeView.findViewById(R.id.fl_bottom_ad);
        bottomContainer.addView(imageView, params);
        loadAdNotice();
    }

    public final void loadAdNotice() {
        // With no manager nothing is bound or loaded, and the notice layout stays as inflated.
        if (noticeManager != null) {
            noticeManager.bindViews(noticeView);
            // The position is updated from the force flag before getAdPosition reads it back
            // below.
            boolean force = noticeManager.isForceShow();
            noticeManager.updateAdPosition(force);
            noticeManager.fetchNoticeRule();

            long adPosition = noticeManager.getAdPosition();
            if(AdvLogicManager.getInstance().isShowAdNotice(adPosition)) {
                // When the ad loads, the callback hands its layout to the manager read through the
                // static accessor at that moment, so a manager set later through the setter is the
                // one that receives it.
                noticeManager.getAdLayoutManager().loadAd(adPosition, true, new AdContentProvider.ReportParams() {
                                          @Override
                                          public void fillReportParams(Map<String, String> map) {
                                              Stats.report(this, map);
                                          }

                                          @Override
                                          public void onAdLoaded(long adId, boolean cached, boolean fallback, LinearLayout adLayout, int seqNo) {
                                              getNoticeManager(ReaderAdNoticePageView.this).showAdLayout(adLayout);
                                          }

                                          @Override
                                          public void onAdShown(long adId, int errorCode) {

                                          }
                                      }
                );
            }
        }
    }

    @Override
    public void releaseContent(){
        super.releaseContent();
    }

    public void setReaderPagerAdNoticeManager(ReaderPagerAdNoticeManager noticeManager) {
        this.noticeManager = noticeManager;
    }

    /**
     * Static accessor used by the anonymous callback to reach the page's current manager.
     */
    public static ReaderPagerAdNoticeManager getNoticeManager(ReaderAdNoticePageView noticePageView) {
        return noticePageView.noticeManager;
    }
}
