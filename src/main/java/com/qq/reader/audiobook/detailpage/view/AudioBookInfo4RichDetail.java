/*
 * Shows one audiobook's banner, title, category, author, prices and listen count, without ads, VIP
 * tags or a listen button. The constructor inflates the layout and binds the child views.
 * setAudioBookInfo fills them from one response body and stores the price and discount beans that
 * setBookFreeStatus reads. It expects the response to carry price detail, and it recolors a
 * struck-through base price.
 */
package com.qq.reader.audiobook.detailpage.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.model.audio.entity.Audio;

import app.audiobook2.DisplayFormatter;

public class AudioBookInfo4RichDetail extends RelativeLayout {
    public TextView titleView;
    public ImageView coverImage;
    public TextView subtitleView;
    public TextView listenCountView;
    public TextView audioTypeView;
    public TextView authorView;
    public ViewGroup topView;  //audioInfoView
    public ViewGroup freeContainer;   //freeContainer
    public TextView basePriceView;   //曾经的价格
    public TextView realPriceView;   //现在的价格
    public TextView actionView;    //折扣标识
    public AudioDetailProviderResponseBean.BookDiscount bookDiscount;
    public AudioDetailProviderResponseBean.PriceDetailDes priceDetail;

    public AudioBookInfo4RichDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_rich_audio_detail_info, this, true);
        initViews();
    }

    /**
     * 书籍优惠
     */
    private void setBookFreeStatus(int bookChargeType) {
        // Charge types 0 to 3 follow the same rules as in AudioBookInfo4Detail, but any other
        // value leaves every view as it is. priceDetail is read without a null check, so it must
        // be set before this call.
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
                if (!TextUtils.isEmpty(priceDetail.getDiscountDesc())) {
                    actionView.setText(priceDetail.getDiscountDesc());
                } else {
                    actionView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public final void initViews() {
        topView = (ViewGroup) findViewById(R.id.audioInfoView);
        coverImage = findViewById(R.id.coverImage);
        subtitleView = findViewById(R.id.subTitleTextView);
        titleView = findViewById(R.id.titleTextView);
        listenCountView = findViewById(R.id.subTitleTextView);
        audioTypeView = (TextView) findViewById(R.id.audioTypeTextView);
        authorView = (TextView) findViewById(R.id.authorTextView);
        freeContainer = findViewById(R.id.freeContainer);
        basePriceView = findViewById(R.id.basePriceTextView);
        realPriceView = findViewById(R.id.priceRealTextView);
        actionView = (TextView) findViewById(R.id.freeShowTextView);
    }

    /**
     * Below 100 the fixed text 100 is shown, so 57 shows 100; a count of 100 or more goes through
     * formatCount.
     */
    public final void setListenCountText(long count, TextView countTextView) {
        if (count >= 100) {
            countTextView.setText(DisplayFormatter.formatCount(count) + "");
        } else {
            countTextView.setText("100");
        }
    }

    public void setAudioBookInfo(AudioDetailProviderResponseBean.Body responseInfo) {
        Audio mAudio = responseInfo.getAudio();
        priceDetail = responseInfo.getDetailDes();
        bookDiscount = responseInfo.getBookDiscount();
        // The cover comes from the album banner URL, loaded through the loader's call that takes
        // no options.
        ImageLoader2.loadImage(getContext(), mAudio.getAlbumDetailBannerUrl(), coverImage);
        titleView.setText(mAudio.getAudioName());
        setBookFreeStatus(mAudio.getChargeType());
        audioTypeView.setText(mAudio.getSubcategoryName());
        authorView.setText(mAudio.getAnchorName());
        // priceDetail is dereferenced directly, so a response without a detail description throws
        // here.
        if (!TextUtils.isEmpty(priceDetail.getBasePrice())) {
            basePriceView.setText(priceDetail.getBasePrice());
        } else {
            basePriceView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(priceDetail.getRealPrice())) {
            realPriceView.setText(priceDetail.getRealPrice().trim());
            // setFlags replaces the paint's whole flag set with strike-through alone, and the base
            // price takes the cp color.
            basePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            basePriceView.setTextColor(getContext().getResources().getColor(R.color.cp));
        } else {
            realPriceView.setVisibility(View.GONE);
        }
        if (bookDiscount != null) {
            if (bookDiscount.getDiscount() != null) {
                // An active discount applies the same strike-through and color; both ends of the
                // period are exclusive and compared in milliseconds.
                if (isInDiscountPeriod(bookDiscount.getDiscount().getBegin(), bookDiscount.getDiscount().getEnd())) {
                    basePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    basePriceView.setTextColor(getContext().getResources().getColor(R.color.cp));
                }
            }
        }
        if (mAudio.getListenCount() != null) {
            setListenCountText(Long.parseLong(mAudio.getListenCount()), listenCountView);
        }
        // The count is filled first and then hidden when the channel check returns true.
        if (ChannelChecker.isHonorOrHuawei()) {
            listenCountView.setVisibility(View.GONE);
        }
    }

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

    public void setImageClickListener(OnClickListener listener) {
        coverImage.setOnClickListener(listener);
    }
}
