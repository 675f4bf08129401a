/*
 * Binds one audio category into a list card: shouldShow fills in the category name, a
 * thousands-grouped book count and a cover built from the category's bid, then sets a click that
 * reports the click and opens the category list. The only state the methods share is tabName. When
 * it equals "vip", ignoring case, exposure sends an extra event and the click is reported under
 * the monthly-listening name with its own code. Otherwise no extra exposure event is sent and the
 * click goes out under a generic name. shouldShow reads holderRef and data without null checks, so
 * both must be set before it runs.
 */
package app.audiobook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ad.route.ReaderJumpUtil;
import app.bookstore.base.BaseDataItem;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.AudioCategory;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.text.DecimalFormat;

public class AudioCategoryCard2 extends BaseDataItem<AudioCategory> {

    /**
     * Compared with "vip" to choose the stats events, and passed as the "from" extra when opening
     * the category; it may be null when the no-argument constructor is used.
     */
    public String tabName;

    /**
     * Created on first bind and reused after that; the pattern "###,###" groups thousands, so a
     * book count of 1234567 is shown as 1,234,567.
     */
    public DecimalFormat df;

    public AudioCategoryCard2(String tabName) {
        this();
        this.tabName = tabName;
    }

    public AudioCategoryCard2() {
    }

    @Override
    public boolean shouldShow() throws Exception {
        BaseViewHolder baseViewHolder = this.holderRef.get();
        ReaderTextView textViewName = baseViewHolder.getView(R.id.s3);
        ReaderTextView textViewCount = baseViewHolder.getView(R.id.H2);
        textViewName.setText(data.getCategoryName());
        if (null == df) {
            df = new DecimalFormat("###,###");
        }
        textViewCount.setText("共" + df.format(data.getBookCount()) + "册");
        CoverImageView cardCoverImage = baseViewHolder.getView(R.id.V0);
        // The cover URL comes only from the category bid and the constant 4 passed to
        // getAudioCoverUrl.
        String cover = CommonUtility.getAudioCoverUrl(data.getBid(), 4);

        bindCover(cardCoverImage, cover);

        ((BaseViewHolder) baseViewHolder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCategoryClick();
                // The click is reported before navigation starts.
                navigateToCategory(AudioCategoryCard2.this, v.getContext());
            }
        });
        // Exposure is sent from the bind only while visibleToUser is false.
        if (!visibleToUser) {
            exposeItem();
        }
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        // Only the "vip" tab sends this extra exposure event; other tabs get the base exposure
        // alone.
        if ("vip".equalsIgnoreCase(this.tabName)) {
            ExposureStatEvent.Builder builder = new ExposureStatEvent.Builder("month_listen_class");
            builder.setCode("J_105");
            builder.setKey("categoryId");
            builder.setValue(String.valueOf(((AudioCategory) this.data).getActionId()));
            builder.build().send();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.h;
    }

    @Override
    public long getItemId() {
        // Returns the current time, so every call produces a new id and the id is never stable
        // between calls.
        return System.currentTimeMillis();
    }

    /**
     * Static bridge used by the click listener; it only forwards to jumpToCategory.
     */
    public static void navigateToCategory(AudioCategoryCard2 card, Context context) {
        card.jumpToCategory(context);
    }

    /**
     * Opens the "audioCat" category list for the category's action id, using a title from
     * resources, the fixed filter string as given and a bundle whose "from" extra is tabName.
     */
    public final void jumpToCategory(Context context) {
        String title = context.getResources().getString(R.string.k0);
        JumpActivityParameter param = new JumpActivityParameter();
        Bundle bundle = new Bundle();
        bundle.putString("from", this.tabName);
        param.setExtraData(bundle);
        ReaderJumpUtil.openCategory(this.getActivity(), "audioCat",
                ",-1,-1,-1,-1,-1",
                String.valueOf(data.getActionId()),
                title, param);

    }

    /**
     * Loads the cover URL into the given view with the loader's default options, using the view's
     * own context.
     */
    public final void bindCover(ImageView imageView, String cover) {
        ImageLoader2.loadImage(imageView.getContext(), cover, imageView, ImageLoader2.getDefaultOptions());
    }

    /**
     * 上报分类点击
     */
    public void reportCategoryClick() {

        // The default is event "class_listen" with an empty code; the vip tab replaces both with
        // "month_listen_class" and J_106.
        String eventName = "class_listen";
        String eventCode = "";
        if ("vip".equalsIgnoreCase(this.tabName)) {
            eventName = "month_listen_class";
            eventCode = "J_106";
        }

        StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder(eventName);
        builder.setCode(eventCode);
        builder.setKey("categoryId");
        builder.setValue(String.valueOf(((AudioCategory) this.data).getActionId()));
        builder.build().send();
    }

}
