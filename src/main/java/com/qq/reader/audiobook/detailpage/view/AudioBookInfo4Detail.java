/*
 * Shows one audiobook's cover, title, category, author, prices, listen count and VIP state, plus a
 * listen button. The constructor inflates the layout, binds the child views and starts loading an
 * ad whose link the listen button can open. setAudioBookInfo fills everything from one response
 * body and stores the price and discount beans in fields that setBookFreeStatus then reads. The
 * listen button's handler reads the jalteZa and jalteZaAdv fields when tapped, so a later fill or
 * a late ad result changes what a tap does. setActivity must run before a logged-out tap, because
 * the login call uses that field.
 */
package com.qq.reader.audiobook.detailpage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvLoadCallback;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.model.audio.entity.Audio;
import com.tencent.mars.xlog.Log;

import app.audiobook2.DisplayFormatter;
import app.jalteza.JalteZaUtil;
import app.xmly.AlbumBrowseRecord;
import app.elrara.XmlyReporter;

public class AudioBookInfo4Detail extends RelativeLayout {
    public TextView titleView;
    public ImageView coverImage;
    public TextView subtitleView;
    public TextView listenCountView;
    public TextView audioTypeView;
    public TextView authorView;
    public TextView categoryView;
    //概要附加信息显示
    public TextView vipFreeTagView;
    public ViewGroup topView;  //audioInfoView
    public LinearLayout extraContainer;   //audioExtraInfoView
    public ImageView vipIconView;
    public TextView tagOneView;
    public TextView tagTwoView;
    public ViewGroup freeContainer;   //freeContainer
    public TextView basePriceView;   //曾经的价格
    public TextView realPriceView;   //现在的价格
    public TextView actionView;    //折扣标识
    /**
     * Price and discount beans from the last setAudioBookInfo call; they are null until then, and
     * either may be null in a response, which the fill code checks for.
     */
    public AudioDetailProviderResponseBean.BookDiscount bookDiscount;
    public AudioDetailProviderResponseBean.PriceDetailDes priceDetail;
    /**
     * Used only as the host of the login call on a logged-out tap; it stays null until setActivity
     * runs.
     */
    public Activity activity;
    public TextView listenButton;

    /**
     * Result of JalteZaUtil.isVip for the last response's status; while it is false, a logged-in
     * tap on the listen button opens the ad link.
     */
    public boolean jalteZa = false;

    public Context context;

    /**
     * Ad fetched in the constructor; it stays null until that fetch succeeds, and while it is null
     * the click handler fetches it again.
     */
    public AdvItem jalteZaAdv;
    public AudioBookInfo4Detail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflate with attachToRoot true before initViews, since findViewById finds the children
        // only once they are attached to this view.
        LayoutInflater.from(context).inflate(R.layout.component_audio_detail_info, this, true);
        initViews();
        // The fetch is asynchronous; a failure is ignored and leaves jalteZaAdv null, which the
        // click handler covers by fetching again.
        ServiceRouter.getAdvService().getJalteZaAdv(new AdvLoadCallback() {
            @Override
            public void onSuccess(final AdvItem advItem) {
                jalteZaAdv = advItem;
            }



            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 书籍优惠
     */
    private void setBookFreeStatus(int bookChargeType) {
        // Charge types 0 and 1 hide the price block and label the book as bought or free. Types 2
        // and 3 show the price block with the discount text, or hide the label when there is no
        // text. Any other value hides only the label. Nothing here makes actionView visible again.
        switch (bookChargeType) {
            case 0:
                freeContainer.setVisibility(View.GONE);
                actionView.setText("已购买整本，可全本畅听");
                break;
            case 1:
                freeContainer.setVisibility(View.GONE);
                actionView.setText("免费");
                break;
            case 2:
            case 3:
                freeContainer.setVisibility(View.VISIBLE);
                if (priceDetail != null && !TextUtils.isEmpty(priceDetail.getDiscountDesc())) {
                    actionView.setText(priceDetail.getDiscountDesc());
                } else {
                    actionView.setVisibility(View.GONE);
                }
                break;
            default:
                actionView.setVisibility(View.GONE);
                break;
        }
    }

    public final void initViews() {
        topView = (ViewGroup) findViewById(R.id.audioInfoView);
        coverImage = findViewById(R.id.coverImage);
        subtitleView = findViewById(R.id.subTitleTextView);
        titleView = findViewById(R.id.titleTextView);
        listenCountView = findViewById(R.id.subTitleTextView);
        vipFreeTagView = findViewById(R.id.vipFreeTagView);
        listenButton = findViewById(R.id.btn_listen);
        audioTypeView = (TextView) findViewById(R.id.audioTypeTextView);
        authorView = (TextView) findViewById(R.id.authorTextView);
        categoryView = findViewById(R.id.categoryTextView);
        freeContainer = findViewById(R.id.freeContainer);
        basePriceView = findViewById(R.id.basePriceTextView);
        realPriceView = findViewById(R.id.priceRealTextView);
        actionView = (TextView) findViewById(R.id.freeShowTextView);
        extraContainer = findViewById(R.id.audioExtraInfoView);
        tagOneView = findViewById(R.id.tagOneView);
        tagTwoView = findViewById(R.id.tagTwoView);
        vipIconView = findViewById(R.id.vipIcon);
    }

    /**
     * True when monthly pay is allowed (flag 1) and the current time in seconds is after
     * getMonthlyTime and before getCancelMonthlyTime, where a cancel time of 0 means no end.
     * Example: monthly time 1000, cancel 0 and now 5000 gives true; a cancel time of 3000 gives
     * false.
     */
    public final boolean isMelsaZa(Audio mAudio) {
        long monthlyTime = mAudio.getMonthlyTime();
        long currentTime = System.currentTimeMillis() / 1000;

        return mAudio.getAllowMonthlyPay() == 1 && currentTime > monthlyTime && (currentTime < mAudio.getCancelMonthlyTime() || mAudio
                .getCancelMonthlyTime() == 0);
    }

    /**
     * Counts of 100 or more go through DisplayFormatter.formatCount; anything lower, including 0
     * or a negative count, shows the fixed text 100, so 57 shows 100.
     */
    public final void setListenCountText(long count, TextView countTextView) {
        if (count >= 100) {
            countTextView.setText(DisplayFormatter.formatCount(count) + "");
        } else {
            countTextView.setText("100");
        }
    }

    /**
     * Fills every view from one response. Call it after the layout is inflated. It can be called
     * again, and each call replaces the click listener and recomputes jalteZa.
     */
    public void setAudioBookInfo(AudioDetailProviderResponseBean.Body responseInfo) {
        // priceDetail and bookDiscount must be assigned before setBookFreeStatus runs, because it
        // reads priceDetail for the discount text.
        Audio mAudio = responseInfo.getAudio();
        priceDetail = responseInfo.getDetailDes();
        bookDiscount = responseInfo.getBookDiscount();
        // The cover URL is derived from the audio id by CommonUtility rather than read from the
        // response.
        String mCoverUrl = CommonUtility.getAudioCoverUrl(mAudio.getAdid(), 4);
        ImageLoader2.loadImage(getContext(), mCoverUrl, coverImage, ImageLoader2.getDefaultOptions());
        titleView.setText(mAudio.getAudioName());
        setBookFreeStatus(mAudio.getChargeType());
        audioTypeView.setText(mAudio.getSubcategoryName());
        authorView.setText(mAudio.getAnchorName());
        String categoryText = mAudio.getSubcategoryName() + " | " + mAudio.getAnchorName();
        // Site 2 adds a source label and reports a browse record stamped with the current time.
        // Any exception in that reporting, such as from a null xmlyExtra, is logged and skipped so
        // the rest of the view still fills.
        if (mAudio.getSite() == 2) {
            categoryText += " | " + "来源：喜马拉雅APP";
            try {
                String audioId = mAudio.xmlyExtra.getCpAdid();
                AlbumBrowseRecord record = new AlbumBrowseRecord(audioId, System.currentTimeMillis());
                XmlyReporter.INSTANCE.reportBrowse(record);
            } catch (Exception e) {
                Log.printErrStackTrace("xmly", e, null, null);
            }
        }
        categoryView.setText(categoryText);
        // Each price line is hidden when its text is null or empty, and a later call does not show
        // it again.
        if (priceDetail != null && !TextUtils.isEmpty(priceDetail.getBasePrice())) {
            basePriceView.setText(priceDetail.getBasePrice());
        } else {
            basePriceView.setVisibility(View.GONE);
        }
        if (priceDetail != null && !TextUtils.isEmpty(priceDetail.getRealPrice())) {
            realPriceView.setText(priceDetail.getRealPrice().trim());
            // OR-ing in the strike-through flag keeps the paint's other flags; the base price is
            // struck through whenever a real price is shown.
            basePriceView.getPaint().setFlags(basePriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            realPriceView.setVisibility(View.GONE);
        }
        // An active discount also strikes through the base price; begin and end are compared with
        // the current time in milliseconds.
        if (bookDiscount != null) {
            if (bookDiscount.getDiscount() != null) {
                if (isInDiscountPeriod(bookDiscount.getDiscount().getBegin(), bookDiscount.getDiscount().getEnd())) {
                    basePriceView.getPaint().setFlags(basePriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
        // The listen count arrives as a string; a non-numeric value makes parseLong throw
        // NumberFormatException, which this method does not catch.
        if (mAudio.getListenCount() != null) {
            setListenCountText(Long.parseLong(mAudio.getListenCount()), listenCountView);
        }
        // The tag is shown only while isMelsaZa holds for this audio.
        if (vipFreeTagView != null) {
            if (isMelsaZa(mAudio)) {
                vipFreeTagView.setText("会员免费");
                vipFreeTagView.setVisibility(VISIBLE);
            } else {
                vipFreeTagView.setVisibility(GONE);
            }
        }
        // Recomputed on each call; the click handler below reads this field when tapped, not a
        // copy of it.
        jalteZa = JalteZaUtil.instance.isVip(responseInfo.getJalteZaStatus());
        if (listenButton != null) {
            // A logged-in user for whom jalteZa is false gets the ad link, which is fetched first
            // if the constructor's fetch has not delivered yet. A logged-out user is sent to
            // login. Every tap reports the click stat, whichever branch runs.
            listenButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isLogin = ServiceLocator.getService(LoginService.class).isLogin();
                    if(isLogin){
                        if (!jalteZa) {
                            if (jalteZaAdv != null) {
                                // The cast requires the view's context to be an Activity; any
                                // other context type throws ClassCastException here.
                                JalteZaUtil.instance.openJalteZaLink((Activity)context, "10", jalteZaAdv.getLinkUrl());
                            } else {
                                ServiceRouter.getAdvService().getJalteZaAdv(new AdvLoadCallback() {
                                    @Override
                                    public void onSuccess(final AdvItem advItem) {
                                        jalteZaAdv = advItem;
                                        if (jalteZaAdv != null) {
                                            JalteZaUtil.instance.openJalteZaLink((Activity)context, "10", jalteZaAdv.getLinkUrl());
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                    }
                                });
                            }
                        }
                    }else{
                        // Uses the activity field, so setActivity must have run before this tap.
                        ServiceLocator.getService(LoginService.class).login(activity,0);
                    }
                    StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder("DetailPage_listen");
                    builder.setItemId(String.valueOf(responseInfo.getAudio().getAdid())).setDataType("aid")
                            .setColumnId("204553").setPageId("104393")
                            .build().report();
                }
            });
        }

        //处理vip会员
        if (isMelsaZa(mAudio) && listenButton != null) {
            // When isMelsaZa holds, the button shows the response's VIP text in its selected state
            // and the discount label is hidden. The icon and the exposure stat follow only when
            // jalteZa is false and that text is non-empty.
            listenButton.setVisibility(View.VISIBLE);
            listenButton.setSelected(true);
            listenButton.setText(responseInfo.getVipdesc());
            actionView.setVisibility(View.GONE);
            if(!jalteZa && !TextUtils.isEmpty(responseInfo.getVipdesc())){
                if (vipIconView != null) {
                    vipIconView.setVisibility(VISIBLE);
                }
                ExposureStatEvent.StatEventBuilder builder = new ExposureStatEvent.StatEventBuilder("DetailPage_listen");
                builder.setItemId(String.valueOf(responseInfo.getAudio().getAdid())).setDataType("aid")
                        .setColumnId("204553").setPageId("104393")
                        .build().report();
            }

        }

    }

    /**
     * True only strictly between begin and end, in milliseconds; with begin 100 and end 200 it is
     * true at 150 and false at 100 or 200.
     */
    public final boolean isInDiscountPeriod(long begin, long end) {
        long month = System.currentTimeMillis();
        if (month > begin && month < end) {
            return true;
        } else {
            return false;
        }
    }

    public TextView getAction() {
        return actionView;
    }

    public TextView getAuthor() {
        return authorView;
    }

    public TextView getmAudioType() {
        return audioTypeView;
    }

    public ViewGroup getmTopView() {
        return topView;
    }

    /**
     * Sets the activity that is handed to the login service on a logged-out tap.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any earlier listener on the cover image.
     */
    public void setImageClickListener(OnClickListener listener) {
        coverImage.setOnClickListener(listener);
    }
}
