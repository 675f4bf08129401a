/*
 * Shows one recommended book as a RelativeLayout. Each constructor inflates an item layout into
 * this view and then calls initViews, which caches the child views and hides the optional ones.
 * setBook first runs bindBook, which copies the book's data into public fields and derives
 * maxLength. It then runs refreshViews, which writes those fields into the views. Callers must set
 * layoutType and tag before binding, because bindBook reads them. refreshViews reads
 * currentBookAuthor, limitType, startTime, endTime, iconColor and iconDest, so callers must set
 * those before rendering.
 */
package com.qq.reader.module.readendpage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.module.bookstore.qnative.item.BookBean;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.TextStyleUtils;
import com.qq.reader.view.CustomTailIconTextview;
import com.tencent.mars.xlog.Log;

public class RecommondBookSingleView extends RelativeLayout {
    public TextView authorView;

    public double bookScore;

    public int cardicon;

    public String cateL2Name;

    public String cateL3Name;

    public String cateTag;

    public String categoryName;

    public TextView scoreView;

    public boolean enabled = false;

    public long endTime;

    public TextView iconView;

    public String iconDest;

    public int limitType;

    public View dividerView;

    public View secondDividerView;

    public ImageView coverView;

    /**
     * Sets the maximum shown author length, counting the ellipsis. bindBook recomputes it each
     * time, so this default only applies if refreshViews runs without a bind.
     */
    public int maxLength = 6;

    public String coverUrl;

    public String bookId;

    public int layoutType;

    public String title;

    public String intro;

    public String author;

    public int finished;

    public TextView descView;

    public TextView statusView;

    public TextView extraView;

    public TextView hiddenView;

    public TextView readPercentView;
    /**
     * Together with endTime, this is a millisecond window checked against
     * System.currentTimeMillis; refreshViews checks it only when limitType is nonzero.
     */
    public long startTime;
    public CustomTailIconTextview tailIconView;
    public String iconColor;

    public String tag;

    public String currentBookAuthor;

    public String readPercent;

    public long totalWords;



    public void setCurrentBookAuthor(String author){
        this.currentBookAuthor = author;
    }


    public RecommondBookSingleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.s_bookstore_readendpage_suggest_book_item, this, true);
        initViews();
    }

    /**
     * Inflates the large item layout when isLarge is true and the small one otherwise; both must
     * contain the ids that initViews looks up.
     */
    public RecommondBookSingleView(Context context, boolean isLarge) {
        super(context);
        int id = R.layout.s_bookstore_readendpage_suggest_book_item;
        if (!isLarge) {
            id = R.layout.s_bookstore_readendpage_suggest_small_book_item;
        }
        LayoutInflater.from(context).inflate(id, this, true);
        initViews();
    }

    public RecommondBookSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.s_bookstore_readendpage_suggest_book_item, this, true);
        initViews();
    }

    /**
     * Copies display data from the bean and recomputes maxLength from layoutType, screen density
     * and tag. Example: layoutType 5 on density 3 gives 14; a non-empty tag lowers that to 11. In
     * refreshViews a 20-character author then becomes its first 10 characters plus an ellipsis.
     */
    public final void bindBook(BookBean book) {
        finished = book.getFinished();
        totalWords = book.getTotalWords();
        title = book.getTitle();
        bookScore = book.getBookScore();
        intro = book.getIntro();
        categoryName = book.getCategoryName();
        author = book.getAuthor();
        // When ext is null, readPercent keeps the value from an earlier bind, so a reused view can
        // show a stale read percentage.
        if(book.getExt()!=null){
            readPercent = book.getExt().getRead_percent();
        }
        // Builds the cover URL from the numeric id; getCoverUrl rebuilds it only if it comes out
        // blank.
        coverUrl = CommonUtility.getCoverUrlByBid(book.getBid());
        bookId = String.valueOf(book.getBid());
        if(layoutType == 5){
            if(AppConstant.screen_density<2){
                //最终显示的长度为最大数字减去1
                maxLength = 10;
            }else{
                maxLength = 14;
            }
        }else{
            if(AppConstant.screen_density<2){
                //最终显示的长度为最大数字减去1
                maxLength = 6;
            }else{
                maxLength = 8;
            }
        }

        // A tag takes up room on the line, so the author limit shrinks by 3 characters.
        if(!TextUtils.isEmpty(tag)){
           maxLength -=3;
        }
    }

    /**
     * Must run after inflation, because findViewById only searches the children that were already
     * inflated into this view.
     */
    public final void initViews() {
        coverView = findViewById(R.id.cover_iv);
        authorView = findViewById(R.id.mix_word_count);
        scoreView = findViewById(R.id.book_score);
        iconView = findViewById(R.id.icon_tv);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc_tv);
        statusView = findViewById(R.id.status_tv);
        extraView = findViewById(R.id.extra_tv);
        hiddenView = findViewById(R.id.hidden_extra_tv);
        readPercentView = findViewById(R.id.read_percent);
        tailIconView = findViewById(R.id.mix_tail_icon);

        //默认隐藏
        statusView.setVisibility(View.GONE);
        extraView.setVisibility(View.GONE);
        hiddenView.setVisibility(View.GONE);
        readPercentView.setVisibility(View.GONE);

        dividerView = findViewById(R.id.divider);
        secondDividerView = findViewById(R.id.divider2);
    }

    public TextView titleView;

    /**
     * Binds before refreshing because refreshViews reads only the fields that bindBook fills, not
     * the bean itself.
     */
    public void setBook(BookBean book) {
        bindBook(book);
        refreshViews();
    }

    /**
     * A null listener leaves any click listener already set on the ImageView in place.
     */
    public void loadCover(ImageView imageview, String url, OnClickListener lis) {
        ImageLoader2.loadImage(imageview.getContext(), url, imageview, ImageLoader2.getDefaultOptions());
        if (lis != null) {
            imageview.setOnClickListener(lis);
        }
    }

    /**
     * Hides the score view for any value below 1, so an unscored 0.0 shows nothing, while 8.5
     * shows "8.5".
     */
    public void setScore(double score, TextView tipview) {
        if (tipview == null) {
            return;
        }
        Log.d("testDetail", "RecommondBookSingleView bookscore = " + score);
        if (score >= 1) {
            tipview.setVisibility(View.VISIBLE);
            tipview.setText(String.valueOf(score));
        } else {
            tipview.setVisibility(View.GONE);
        }
    }

    public void refreshViews() {
        loadCover(coverView, getCoverUrl(), null);
        String author = getAuthor();
        // Cuts to maxLength - 1 characters and adds a single ellipsis, so the result is exactly
        // maxLength characters long.
        if (author != null && author.length() > maxLength) {
            author = author.substring(0, maxLength - 1) + "\u2026";
        }

        authorView.setText(author);
        boolean isLimitExpired = false;
        // A limitType of 0 means no time window applies, so the limit is never treated as expired.
        if (limitType!=0){
            long nowTime = System.currentTimeMillis();
            if (nowTime < startTime || nowTime > endTime) {
                isLimitExpired = true;
            } else {
                isLimitExpired = false;
            }
        }

        if (iconView != null) {
            // Shows the icon only when the limit window is open and both the colour and the icon
            // text are non-empty.
            if (isLimitExpired || TextUtils.isEmpty(iconColor) || TextUtils.isEmpty(getIconDest())) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException on a malformed colour string;
                // the catch logs it and hides the icon instead of crashing the bind.
                try {
                    TextStyleUtils.applyColor(iconView, Color.parseColor(iconColor));
                    iconView.setText(getIconDest());
                } catch (Exception e) {
                    Log.printErrStackTrace("FeedCardSingleView", e, null, null);
                    Log.e("FeedSingleBookCard", e.getMessage());
                    iconView.setVisibility(View.GONE);
                }
            }
        }
        titleView.setText(getTitle());
        descView.setText(getDesc());

        //优先标识“同作者”，再标识“完本”，两个都不是时 标识“连载”
        String statusText = finished == 1 ? "完本" : "连载";
        if(ChannelChecker.isSameAuthorChannel()){
            // Compares against the field this.author, which holds the full name, not the local
            // variable that may have been shortened with an ellipsis.
            if(currentBookAuthor.equals(this.author)){
                statusText = "同作者";
            }
        }
        statusView.setText(statusText);
        statusView.setVisibility(View.VISIBLE);

        // Shows the percentage with the suffix "%读过", for example "35%读过"; an empty or null value
        // hides the view.
        if(!TextUtils.isEmpty(readPercent)){
            readPercentView.setText(readPercent+"%读过");
            readPercentView.setVisibility(View.VISIBLE);
        }else{
            readPercentView.setVisibility(View.GONE);
        }

        setScore(bookScore, scoreView);
    }



    public String getAuthor() {
        return author;
    }

    public String getBookid() {
        return bookId;
    }

    /**
     * Rebuilds the URL from bookId when it is null or blank. Long.valueOf needs bookId to be
     * numeric, which bindBook guarantees by setting it from the long bid.
     */
    public String getCoverUrl() {
        if (coverUrl == null || coverUrl.trim().equalsIgnoreCase("")) {
            coverUrl = CommonUtility.getCoverUrlByBid(Long.valueOf(bookId));
        }

        return coverUrl;
    }

    public int getCardicon() {
        return cardicon;
    }

    public String getCateL2Name() {
        return cateL2Name;
    }

    public String getCateL3Name() {
        return cateL3Name;
    }

    public String getCateTag() {
        return cateTag;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDesc() {
        return intro;
    }

    public String getIconDest() {
        return iconDest;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The argument only controls the first divider; the second divider is hidden on every call.
     */
    public void setDividerVisible(boolean isVisible) {
        if (dividerView != null) {
            dividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (secondDividerView != null) {
            secondDividerView.setVisibility(View.GONE);
        }
    }
}
