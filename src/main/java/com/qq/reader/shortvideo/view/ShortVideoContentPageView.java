/*
 * Renders a video page: the title, the filing number, an intro with an episode label in a
 * collapsible ExpandTextView, the favorite state and an optional book bar. The constructor
 * inflates the layout and takes ShortVideoModel from the context. initView must run before
 * bindData, because it adds the layout and looks up the views that bindData writes to. Clicks on
 * the info area, on the action area and on opening or closing the intro are forwarded to
 * videoClickListener. The book bar shows only while the model's auto-play-next setting is off, and
 * closing the bar turns it on, which keeps the bar hidden on later showBookBar calls.
 */
package com.qq.reader.shortvideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.shortvideo.ShortVideoModel;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.shortplay.R;
import com.qq.reader.view.ExpandTextView;
import com.qq.reader.vodcommon.entity.ShortVideoPageInfo;
import com.tencent.mars.xlog.Log;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class ShortVideoContentPageView extends ShortVideoBasePageView {

    public ImageView favoriteIcon; // 收藏
    public TextView favoriteText;
    public TextView titleText;
    public ExpandTextView introText;   // 简介
    public TXCloudVideoView videoView;
    public TextView filingText; // 备案号
    public LinearLayout infoContainer;
    public LinearLayout actionContainer;
    public View bookBarView;
    public ShortVideoModel videoModel;

    public ShortVideoContentPageView(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.short_video_content_page_view, null);

        // May be null; every use below checks it.
        videoModel = ShortVideoModel.fromContext(context);
    }

    @Override
    public void initView() {
        // Without a content view, nothing is added and all view fields stay null.
        if (contentView == null) {
            return;
        }
        addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        actionContainer = contentView.findViewById(R.id.ll_actions);

        favoriteIcon = contentView.findViewById(R.id.iv_favorite);
        favoriteText = contentView.findViewById(R.id.tv_favorite);
        titleText = contentView.findViewById(R.id.tv_title);

        filingText = contentView.findViewById(R.id.tv_record);
        videoView = contentView.findViewById(R.id.tc_video);
        introText = contentView.findViewById(R.id.tv_intro);

        infoContainer = contentView.findViewById(R.id.ll_infoContainer);
        bookBarView = contentView.findViewById(R.id.videoBookBar);
    }

    @Override
    public void onViewDetached() {
        Log.i("ShortVideoContentPageView", "onViewDetachedFromWindow");
        // Looks up tx_video_base_view, which is a different id from the tc_video view stored in
        // videoView; nothing is released when it is absent.
        TXVideoBaseView videoView = contentView.findViewById(R.id.tx_video_base_view);
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void bindData() {
        if (pageInfo == null) {
            return;
        }
        VideoInfo videoInfo = pageInfo.getVideoInfo();
        if (videoInfo == null) {
            return;
        }

        String videoTitle = videoInfo.getVideoTitle();
        // An empty title or filing number leaves the view's current text in place instead of
        // clearing it.
        if (!TextUtils.isEmpty(videoTitle)) {
            titleText.setText(videoTitle);
        }

        String record = videoInfo.getFilingNumber();
        if (!TextUtils.isEmpty(record)) {
            filingText.setText(record);
        }

        String intro;
        int index = videoInfo.getIndex();
        // A zero or negative index is shown as episode 1.
        if (index <= 0) {
            index = 1;
        }

        intro = CommonUtility.formatString(R.string.video_index_format, new Object[]{index});
        // If the formatted label is non-empty, the result is the label, then " · ", then the intro
        // (for index 3, the label for 3 followed by the intro); otherwise it is the intro alone.
        if (!TextUtils.isEmpty(intro)) {
            intro = intro + " · " + videoInfo.getIntro();
        } else {
            intro = videoInfo.getIntro();
        }

        // This check uses the raw intro, so when the intro is empty the ExpandTextView is left
        // untouched even though the label exists.
        if (!TextUtils.isEmpty(videoInfo.getIntro())) {
            setupIntro(introText, intro, 2, pageInfo); // 默认折叠的 2 行
        }

        // The listeners capture this bind's videoInfo and are replaced on each bind.
        infoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onVideoStart(videoInfo);
                }
            }
        });

        // A missing model counts as not on the shelf.
        boolean onShelf = videoModel != null && videoModel.onShelf;
        favoriteIcon.setSelected(onShelf);
        if (onShelf) {
            favoriteText.setText(R.string.favorited);
        } else {
            favoriteText.setText(R.string.favorite);
        }

        actionContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick(v, videoInfo);
                }
            }
        });

        if (videoInfo.hasReadBookBar()) { // 刷新的时候都去尝试显示
            showBookBar(videoInfo);
        }
    }

    public final void setupIntro(ExpandTextView tv, String text, int maxLine, final ShortVideoPageInfo pageInfo) {
        // Width is the screen width minus 120 dp; on a 1080 px screen at 3x density this gives
        // 1080 − 360 = 720 px.
        int textVeiwWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 120.0F);
        tv.initWidth(textVeiwWidth);
        tv.setMaxLines(maxLine);
        tv.setHasAnimation(false);
        tv.setCloseInNewLine(true);
        // Opening the intro stops the video through onVideoStop, and closing it hands the page to
        // onPageSelected.
        tv.setOpenAndCloseCallback(new ExpandTextView.OpenAndCloseCallback() {
            @Override
            public void onClose() {

                if (videoClickListener != null) {
                    videoClickListener.onPageSelected(pageInfo);
                }
            }

            @Override
            public void onOpen() {

                if (videoClickListener != null) {
                    videoClickListener.onVideoStop(pageInfo.getVideoInfo());
                }

            }
        });
        tv.setOpenSuffixColor(getContext().getResources().getColor(R.color.expand_suffix));
        tv.setCloseSuffixColor(getContext().getResources().getColor(R.color.expand_suffix));
        tv.setOriginalText(text);
    }

    private void onBookBarClick(VideoInfo videoInfo, View view) {
        String readBookBarUrl = videoInfo.getReadBookBarUrl();
        // URLs that UrlRouter does not accept as routes are ignored, with no navigation and no
        // report.
        if (!UrlRouter.isRouteUrl(readBookBarUrl)) {
            return;
        }

        UrlRouter.open(ActivityUtils2.getActivity(bookBarView.getContext()), readBookBarUrl);

        StatEvent2.StatEventBuilder statEventBuilder = new StatEvent2.StatEventBuilder("broadcasting");
        // Click type "1" marks opening the bar; closing it reports "2".
        statEventBuilder.setPage("bar").setItemType("samenovel").setItemId(videoInfo.getVdid()).setBookId(
                videoInfo.getReadBookId()).setClickType("1").build().report();
    }

    private void onBookBarClose(VideoInfo videoInfo, View view) {
        if (videoModel != null) {
            // Turning auto-play-next on is what stops showBookBar from showing the bar again.
            videoModel.setAutoPlayNext(true);
        }
        bookBarView.setVisibility(GONE);

        StatEvent2.StatEventBuilder statEventBuilder = new StatEvent2.StatEventBuilder("broadcasting");
        statEventBuilder.setPage("bar").setItemType("samenovel").setItemId(videoInfo.getVdid()).setBookId(
                videoInfo.getReadBookId()).setClickType("2").build().report();
    }

    public final void showBookBar(VideoInfo videoInfo) {
        // The bar is shown only when the view and the model exist and auto-play-next is off.
        if (bookBarView != null && videoModel != null && !videoModel.isAutoPlayNext()) {
            bookBarView.setVisibility(VISIBLE);
            TextView tvTitle = bookBarView.findViewById(R.id.tvTitle1);
            View ivClose = bookBarView.findViewById(R.id.ivClose);
            tvTitle.setText(videoInfo.getReadBookBarText());
            bookBarView.setOnClickListener(v -> onBookBarClick(videoInfo, v));
            ivClose.setOnClickListener(v -> onBookBarClose(videoInfo, v));

            // The exposure is reported only while the model is not loading; setting the loading
            // flag afterwards skips the report on later calls for as long as it stays set.
            if (videoModel != null && !videoModel.isLoading()) {
                StatEvent.Builder statEventBuilder = new StatEvent.Builder("broadcasting");
                statEventBuilder.setPage("bar").setItemType("samenovel").setItemId(videoInfo.getVdid()).setBookId(
                        videoInfo.getReadBookId()).build().report();
                videoModel.setLoading(true);
            }
        }
    }

    public void refreshBookBar() {
        if (pageInfo == null) {
            return;
        }
        VideoInfo videoInfo = pageInfo.getVideoInfo();
        // Repeats the book-bar check for the current page without rebinding the rest of the view.
        if (videoInfo != null && videoInfo.hasReadBookBar()) {
            showBookBar(videoInfo);
        }
    }
}
