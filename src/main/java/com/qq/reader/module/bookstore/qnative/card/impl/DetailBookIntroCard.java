/*
 * Renders a book-detail card with an optional one-line summary and a collapsible introduction,
 * both taken from the first BookIntroItem in the card's item list. attachView fills the views,
 * starts the intro collapsed and registers a one-shot layout listener. globalLayout then cuts the
 * text to four lines ending in "..." and enables tapping, but only when the intro needs more than
 * four lines. Taps switch between showAll and hideIntro, with isMortIntro as the shared collapsed
 * or expanded state; isLayouted keeps the cut from being applied twice per attach.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.item.BookIntroItem;

import java.util.HashMap;

public class DetailBookIntroCard extends DetailBookInfoCard {
    /**
     * Marks that the real layout pass has been handled; attachView resets it to false so every
     * bind gets a fresh measurement.
     */
    private boolean isLayouted = false;
    /**
     * True while the intro is collapsed; the click handler reads it to decide whether to expand or
     * collapse.
     */
    private boolean isMortIntro = false;
    private static final int INTRO_MAX_LINES_WITHOUT_DOWN = 100;//不出现折叠
    private static final int INTRO_MAX_LINES_WITH_DOWN = 4;//出现折叠时，默认显示最大行数

    public DetailBookIntroCard(String ID) {
        super(ID);
    }

    @Override
    public boolean isExpired() {
        return true;
    }

    @Override
    public void attachView() {
        // 简介
        if (getItemList().size() <= 0) {
            return;
        }

        final BookIntroItem item = (BookIntroItem) getItemList().get(0);
        View lineBook = (LinearLayout) ViewUtils.findViewCached(getRootView(), R.id.intro_line_layout);
        // The summary is hidden both when empty and when it is the literal text "null" in any
        // letter case, such as "NULL".
        if (TextUtils.isEmpty(item.getLineInfo())
                || item.getLineInfo().toLowerCase().equals("null")) {
            lineBook.setVisibility(View.GONE);
        } else {
            lineBook.setVisibility(View.VISIBLE);
            TextView text = (TextView) ViewUtils.findViewCached(getRootView(), R.id.intro_line_text);
            // Newlines are removed so the summary stays on one line; the second span argument
            // being true makes the size 16 density-independent pixels.
            String lineInfo = item.getLineInfo().replace("\n", "");
            Spannable spannable = new SpannableString(lineInfo);
            spannable.setSpan(
                    new AbsoluteSizeSpan(16, true), 0, lineInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spannable);
        }

        // The intro section is wired only when the layout contains the intro text view.
        if (ViewUtils.findViewCached(getRootView(), R.id.intro_text) != null) {
            final ImageView arrowImage = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.intro_arrow);
            final TextView introText = (TextView) ViewUtils.findViewCached(getRootView(), R.id.intro_text);
            final RelativeLayout relativeLayout = (RelativeLayout) ViewUtils.findViewCached(getRootView(), R.id.intro_layout);

            String introStr = item.getIntro();

            if (TextUtils.isEmpty(introStr)) {
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            // Resetting both flags puts the card back into the collapsed, not-yet-measured state,
            // which matters when the same view is bound again.
            isLayouted = false;
            isMortIntro = true;
            introText.setText(introStr);
            introText.setMaxLines(INTRO_MAX_LINES_WITH_DOWN);
            // Stays disabled until globalLayout finds more than four lines, so short intros do not
            // respond to taps.
            introText.setEnabled(false);
            introText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding also reports two click statistics keyed by the book id; collapsing
                    // reports none.
                    if (isMortIntro) {
                        showAll(introText, arrowImage);
                        HashMap<String, String> statMap = new HashMap<>();
                        statMap.put("bid", String.valueOf(item.getBookId()));
                        RdmServiceHelper.stat("event_XC002", statMap);

                        new StatEvent2.StatEventBuilder("DetailPage_listen")
                                .setBid(String.valueOf(item.getBookId()))
                                .setDataType("more")
                                .build()
                                .report();
                    } else {
                        hideIntro(introText, arrowImage);
                    }
                }

            });

            // The listener removes itself after its first layout pass. globalLayout does
            // nothing once the isLayouted field is true.
            introText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Passing true records that measurement is done, so any later globalLayout
                    // call returns at once.
                    globalLayout(introText, arrowImage, true);
                    introText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            // Immediate attempt with whatever layout exists now; passing false leaves isLayouted
            // unset so the listener's pass can still run.
            globalLayout(introText, arrowImage, false);
        }

    }

    @Override
    public int getResLayoutId() {
        return R.layout.detail_book_intro_card;
    }

    /**
     * The parameter shadows the field: the field decides whether to work, and the parameter
     * becomes the field's new value afterwards.
     */
    private void globalLayout(TextView introText, ImageView arrowImage, boolean isLayouted) {

        if (!this.isLayouted) {
            if (introText.getLineCount() > INTRO_MAX_LINES_WITH_DOWN) {
                introText.setMaxLines(INTRO_MAX_LINES_WITH_DOWN);
                int startlineNum = introText.getLayout().getLineStart(0);
                int endlineNum = introText.getLayout().getLineEnd(3);
                String content = introText.getText().toString();
                if (content.length() > 3) {
                    content = content.substring(startlineNum, endlineNum - 3);
                }
                introText.setText(content + "...");
                arrowImage.setVisibility(View.VISIBLE);
                arrowImage.setBackgroundResource(R.drawable.intro_arrow_down);
                introText.setEnabled(true);
            }

            this.isLayouted = isLayouted;
        }
    }

    private void hideIntro(TextView introText, ImageView arrowImage) {
        //收起简介
        introText.setMaxLines(INTRO_MAX_LINES_WITH_DOWN);
        int startlineNum = introText.getLayout().getLineStart(0);
        int endlineNum = introText.getLayout().getLineEnd(3);
        String introStr = introText.getText().toString();

        // The endlineNum check keeps the substring end above zero; if either check fails, the
        // whole text is kept and only "..." is appended.
        if (introStr.length() > 3 && endlineNum > 3) {
            introStr = introStr.substring(startlineNum, endlineNum - 3);//-3是省去...所占的位数
        }
        introStr += "...";
        introText.setText(introStr);
        arrowImage.setBackgroundResource(R.drawable.intro_arrow_down);
        this.isMortIntro = true;
    }

    private void showAll(TextView introText, ImageView arrowImage) {
        //展开简介
        introText.setMaxLines(INTRO_MAX_LINES_WITHOUT_DOWN);
        String introStr = ((BookIntroItem)
                this.getItemList().get(0)).getIntro();
        introText.setText(introStr);
        arrowImage.setBackgroundResource(R.drawable.intro_arrow_up);
        // Index of the last laid-out line; with no lines it is -1 and no extra line is added.
        int count = introText.getLayout().getLineCount() - 1;
        if (count >= 0) {
            introStr += getExLine(introText.getLayout().getLineRight(count),
                    introText.getLayout().getLineBottom(count),
                    arrowImage.getLeft(),
                    arrowImage.getTop());
            introText.setText(introStr);
        }

        this.isMortIntro = false;
    }

    /**
     * Returns a newline when the last line ends right of the arrow's left edge and below its top
     * edge, meaning the text would run under the arrow; right 300 > left 280 with bottom 500 > top
     * 480 gives "\n".
     */
    private String getExLine(float right, float bottom, float left, float top) {
        if (right > left && bottom > top) {
            return "\n";
        } else {
            return "";
        }
    }
}
