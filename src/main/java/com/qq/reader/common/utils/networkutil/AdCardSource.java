/*
 * Builds the view that an external ad will be drawn into, chosen by the release channel and by
 * which kind of native page is showing, then hands the ad request itself to a background
 * AdLoadTask. subscribe runs when MergeNetWorkUtil subscribes to the merged stream. It fixes two
 * views: the AdLayout the ad SDK fills, and the possibly larger view the ExternalAdvCard will
 * carry. Both views and the Rx emitter are passed on. The emitter is completed later by
 * AdLoadTask, AdRequestCallback or AdShowTask, not here.
 */
package com.qq.reader.common.utils.networkutil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.hongxiu.book.R;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.module.adv.ExternalAdvCard;
import com.qq.reader.module.bookstore.qnative.PageService;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public class AdCardSource implements ObservableOnSubscribe<Object> {
    /**
     * owner supplies the page type that the load task reads; page decides which layout is built.
     */
    public final MergeNetWorkUtil owner;public final NativeBasePage page;

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        // Without a page context there is no Activity to build views from, so nothing is scheduled
        // and nothing is emitted on this emitter.
        if (page.getPageContext() != null) {

            Activity fromActivity = page.getPageContext().getFromActivity();
            final ExternalAdvCard advCard = new ExternalAdvCard("");
            PageService pageService = ServiceLocator.getService(PageService.class);
            // Stays null when no channel or page branch below matches, and a null layout is then
            // passed on to the load task.
            AdLayout adLayout = null;

            if (ChannelChecker.isOppo()) {
                if (pageService.isInstanceOf(page, "NativeServerPageOfClassify")) {
                    adLayout = new AdLayout(fromActivity);
                    adLayout.setPadding(CommonUtility.dip2px(24), CommonUtility.dip2px(12), CommonUtility.dip2px(24), CommonUtility.dip2px(12));
                } else if (pageService.isInstanceOf(page, "NativeServerPageOfSearch")) {
                    adLayout = new AdLayout(fromActivity);
                    adLayout.setPadding(CommonUtility.dip2px(24), CommonUtility.dip2px(12), CommonUtility.dip2px(24), CommonUtility.dip2px(12));
                } else if (pageService.isInstanceOf(page, "NativeLocalDetailPage")) {
                    // Inflating with a null parent returns the layout's root view, so this cast
                    // only holds while that root is an AdLayout.
                    adLayout = (AdLayout) LayoutInflater.from(fromActivity).inflate(R.layout.adv_card_corner_container, null);
                    adLayout.setPadding(CommonUtility.dip2px(24), CommonUtility.dip2px(12), CommonUtility.dip2px(24), CommonUtility.dip2px(12));
                }
            }

            View adLayoutView = null;
            // In this channel the two views can differ: for classify and search pages the SDK
            // fills the inner adv_container_root, while the card holds the whole inflated
            // container with its dividers.
            if (ChannelChecker.isHonorOrHuawei()) {
                if (pageService.isInstanceOf(page, "NativeServerPageOfClassify") || pageService.isInstanceOf(page, "NativeServerPageOfSearch")) {
                    adLayoutView = LayoutInflater.from(fromActivity).inflate(R.layout.adv_card_corner_container,null);

                    adLayoutView.findViewById(R.id.top_adv_divider).setVisibility(View.GONE);
                    adLayoutView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

                    adLayout =adLayoutView.findViewById(R.id.adv_container_root);
                } else if (pageService.isInstanceOf(page, "NativeLocalDetailPage")) {
                    adLayout = new AdLayout(fromActivity);
                    adLayoutView = adLayout;
                    adLayoutView.setBackgroundColor(fromActivity.getResources().getColor(R.color.color_C109));
                    adLayoutView.setPadding(CommonUtility.dip2px(16), CommonUtility.dip2px(16), CommonUtility.dip2px(16), CommonUtility.dip2px(16));
                } else {
                    // Other page kinds in this channel make the card view the same object as the
                    // ad layout, which may be null.
                    adLayoutView = adLayout;
                }
            }else {
                adLayoutView = adLayout;
            }

            if (ChannelChecker.isOppo() && adLayout != null){
                adLayout.setBackgroundColor(fromActivity.getResources().getColor(R.color.new_oppo_color_c103));
            }


            // The request and its up-to-three-second wait run on a scheduler thread, so subscribe
            // returns at once instead of blocking.
            TaskScheduler.getInstance().execute(new AdLoadTask(this, fromActivity, emitter, adLayout, advCard, adLayoutView));
        }
    }

    public AdCardSource(MergeNetWorkUtil mergeNetWorkUtil, NativeBasePage nativeBasePage) {
        owner = mergeNetWorkUtil;
        page = nativeBasePage;
    }
}
