/*
 * Header card for the second page of the article list. It parses no JSON; it takes its type from
 * the card tag, and its item count and banner URL from setCount and setmImgUrl, which must be
 * called before attachView. The tag picks the P or Q title string, and two channel branches build
 * different headers: one styles a count line and downloads and blurs the banner on a background
 * task, the other sets left and right titles and loads the banner through ImageLoader2. On any
 * other channel, only the banner view is looked up.
 */
package com.qq.reader.module.discovery.card;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.core.utils.ImageEffects;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import java.io.IOException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 卡片 -文章列表第二页
 */
public class ListArticleTopCard extends BaseCard {
    /**
     * Tag value that selects the P title; any other tag falls through to the Q title.
     */
    public static final String P_CONTENT = "20001";
    public static final String Q_CONTENT = "20002";
    private String mTopCardType;
    private int mCount = 0;
    private String mImgUrl;
    private ImageView ivBanner;
    private ImageView advImageReflectionView;

    public ListArticleTopCard(String card_tag) {
        super(card_tag);
        mTopCardType = card_tag;
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        // There is nothing to parse; all data comes from the constructor and the setters.
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_list_article_top;
    }

    @Override
    public void attachView() {
        ivBanner = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.top_card_banner_iv);
        String topTitle = getResourceString(mTopCardType.equals(P_CONTENT) ?
                R.string.i_list_article_P_content_tv :
                R.string.i_list_article_Q_content_tv);
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            TextView content = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_upline_content);
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
            TextAppearanceSpan textSpan = new TextAppearanceSpan(BaseApplication.Companion.getInstanceOrNull(), R.style.article_list_count_text);
            String appendStr = String.format(getResourceString(R.string.i_article_list_top_title_desc_m), topTitle, getCount());

            mSpannableStringBuilder.append(appendStr);
            // Styles from character 5 to the end, so the first five characters of the formatted
            // text stay plain whatever topTitle is.
            mSpannableStringBuilder.setSpan(textSpan, 5, appendStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(mSpannableStringBuilder);
            advImageReflectionView = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.top_card_ref_iv);
            TextView pic = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_upline_content_right);
            pic.setVisibility(View.GONE);
            loadImage();
        } else if (ChannelChecker.isHonorOrHuawei()) {
            TextView listArticleTopTitleLeft = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_list_article_top_title_left);
            TextView listArticleTopTitleRight = (TextView) ViewUtils.findViewCached(getRootView(), R.id.tv_list_article_top_title_right);
            listArticleTopTitleLeft.setText(String.format(getResourceString(R.string.i_recommend_list_title_left_update_r), topTitle));
            listArticleTopTitleRight.setText(String.format(getResourceString(R.string.i_recommend_list_title_right_update_r), getCount()));
            //加载banner
            ImageLoader2.loadImage(ivBanner, mImgUrl);
        }
    }

    private void loadImage() {
        // Skips the download when there is no activity to post the result to.
        if (getEvnetListener() == null || getEvnetListener().getFromActivity() == null) {
            return;
        }
        ReaderNetTask readerNetTask = new ReaderNetTask() {
            @Override
            public void run() {
                super.run();
                Drawable d = null;
                // An empty URL means no banner is set.
                if (TextUtils.isEmpty(mImgUrl)) {
                    return;
                }
                try {
                    URL url = new URL(mImgUrl);
                    // The blocking read happens inside the scheduled task, not on the UI thread; a
                    // failed read leaves d null and ends the task below.
                    d = Drawable.createFromStream(url.openStream(), "image.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (d == null) {
                    return;
                }
                Bitmap bp = ((BitmapDrawable) d).getBitmap();
                int w = (int) BaseApplication.Companion.getInstanceOrNull().getResources().getDimension(R.dimen.list_refrence_h);
                int h = (int) BaseApplication.Companion.getInstanceOrNull().getResources().getDimension(R.dimen.list_refrence_w);
                // The blur size is the ratio of the two dimensions times 100 in integer math, e.g.
                // 60 and 120 give 60 * 100 / 120 = 50.
                int size = w * 100 / h;
                ImageEffects.applyBlur(bp, size);


                final Drawable drawableNew = d;
                // Checked again after the download, because the activity may have gone while the
                // download ran.
                if (getEvnetListener() == null || getEvnetListener().getFromActivity() == null) {
                    return;
                }
                // View changes must be made on the UI thread, so the drawable is posted there.
                getEvnetListener().getFromActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivBanner.setVisibility(View.VISIBLE);
                        ivBanner.setBackground(drawableNew);
                    }
                });
            }
        };
        TaskScheduler.getInstance().addTask(readerNetTask);
    }

    public String getmImgUrl() {
        return mImgUrl;
    }

    public void setmImgUrl(String mImgUrl) {
        // Must be set before attachView, since both channel branches read it there.
        this.mImgUrl = mImgUrl;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        // Shown in the header text of both channel branches; set it before attachView.
        this.mCount = mCount;
    }
}
