/*
 * Book-detail card that shows the book's intro collapsed to a few lines with a "more" suffix,
 * above a row of tappable category labels. parseData must run before attachView: it builds the
 * single CategoryLabelsItem, cuts a short intro from the full one, and, when the JSON has a
 * "name", puts a category label first and flags it. attachView binds the text views, adjusts
 * padding on wide screens, then inflates or reuses one label view per position (kept in
 * sparseArray) inside the label container. Tapping the intro's suffix opens a dialog with the full
 * intro, and updateUI/updateLabelUI repaint text and label colours from the current theme.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import app.settings.SettingsStore;
import app.ad.route.UrlRouter;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.CardEventListener;
import com.qq.reader.module.bookstore.qnative.card.CardStatListener;
import com.qq.reader.module.bookstore.qnative.item.CategoryLabelsItem;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.TextViewSuffixWrapper;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import eventdata.ChannelEventData;

import url.UrlBuilder;

import report.ClickReporter;

public class ReaderDetailDescCard extends BaseCard implements CardStatListener, CardEventListener {


    private TextView tvBookDescLabel;
    private TextView tvBookDesc;
    private String bookIntro;
    private String bookIntroShort;

    private String bookId;
    private SparseArray<ReaderTextView> sparseArray = new SparseArray<ReaderTextView>();
    private ViewGroup container;

    private boolean fistIsCategory;

    @Override
    public JSONObject getJsonData() {
        return null;
    }

    public ReaderDetailDescCard(String str) {
        super(str);

    }

    @Override
    public int getResLayoutId() {
        return R.layout.v6;
    }

    @Override
    public String getJsonString() {
        return null;
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        boolean b = parseJson(jSONObject);
        if (jSONObject != null) {
            bookId = jSONObject.optString("bookId");
        }
        if (jSONObject != null) {

            // Safe to cast: parseJson has just cleared the list and added a CategoryLabelsItem at
            // index 0 for this same non-null JSON.
            CategoryLabelsItem labelsItem = (CategoryLabelsItem) getItemList().get(0);
            String name = jSONObject.optString("name");
            long id = jSONObject.optLong("id");
            // Reset on every parse so a reparse without a "name" no longer gives label 0 the
            // category click.
            fistIsCategory = false;

            if (!TextUtils.isEmpty(name)) {
                //插入一个标签位
                List<CategoryLabelsItem.CategoryLabel> categoryLabels = labelsItem.getLabels();
                if (labelsItem.getLabels() == null) {
                    categoryLabels = new ArrayList<>();
                    labelsItem.setLabels(categoryLabels);
                }
                CategoryLabelsItem.CategoryLabel categoryLabel = new CategoryLabelsItem.CategoryLabel();
                categoryLabel.title = name;
                categoryLabel.id = id;
                categoryLabel.bookId = jSONObject.optLong("bookId");
                // Inserted at index 0 because configLabelClick treats position 0 as the category
                // label when fistIsCategory is set.
                categoryLabels.add(0, categoryLabel);

                fistIsCategory = true;
            }

        }
        return b;
    }

    private boolean parseJson(JSONObject jSONObject) {
        if (jSONObject != null) {
            CategoryLabelsItem desc = new CategoryLabelsItem();
            desc.parseData(jSONObject);
            // Clearing first keeps exactly one item in the list, however many times the card is
            // parsed.
            getItemList().clear();
            addItem(desc);
            bookIntro = jSONObject.optString("intro");
            // The short form feeds the collapsed text and the full intro goes to the dialog; a
            // 300-character intro gives a 120-character bookIntroShort, while an intro of 120 or
            // fewer is used whole.
            if (bookIntro != null && bookIntro.length() > 120) {
                bookIntroShort = bookIntro.substring(0, 120);
            } else {
                bookIntroShort = bookIntro;
            }
            return true;
        }
        return false;
    }

    @Override
    public void attachView() {
        // Must run first: it assigns tvBookDesc, which initDescContent writes at the end of this
        // method.
        initUI(getRootView());

        if (ScreenModeUtils.isWideScreen(getEvnetListener().getFromActivity())) {
            suitLayoutForScreenStyle();
            updatePaddingForHxPad();
        }

        // With no parsed item, both the labels and the intro text are left unset.
        if (getItemList().size() <= 0) {
            return;
        }

        CategoryLabelsItem item = (CategoryLabelsItem) getItemList().get(0);
        View attachView = ViewUtils.findViewCached(getRootView(), R.id.J2);
        List<CategoryLabelsItem.CategoryLabel> labels = item.getLabels();
        // getLimit() returns 1, so the label row is hidden only when the list is null or empty.
        if (labels == null || labels.size() < getLimit()) {//默认少余1个标签隐藏
            attachView.setVisibility(View.GONE);
        } else {
            int marginLeft = BaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.e0);
            attachView.setVisibility(View.VISIBLE);

            container = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.O2);
            container.removeAllViews();
            for (int iX = 0; iX < labels.size(); iX++) {
                final CategoryLabelsItem.CategoryLabel cLabel = labels.get(iX);
                // Label views are cached by position and reused on later attaches; new ones are
                // inflated only for positions not seen before.
                ReaderTextView attachView1 = sparseArray.get(iX);
                if (attachView1 == null) {
                    attachView1 = (ReaderTextView) LayoutInflater.from(getEvnetListener().getFromActivity()).inflate(R.layout.x6, null);
                    // From Android Q, forced dark is turned off for labels so their colours come
                    // only from the theme code below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        attachView1.setForceDarkAllowed(false);
                    }
                    sparseArray.put(iX, attachView1);
                }

                attachView1.setTag(cLabel);
                configLabelClick(attachView1, iX, cLabel);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtility.dip2px(24.0f));
                layoutParams.leftMargin = marginLeft;
                attachView1.setLayoutParams(layoutParams);
                attachView1.setText(cLabel.title);

                // A reused view may still sit in the container from an earlier attach, and Android
                // refuses to add a view that already has a parent, so it is detached first.
                ViewGroup oldAcceptorParentView = (ViewGroup) attachView1.getParent();
                if (oldAcceptorParentView != null) oldAcceptorParentView.removeView(attachView1);

                attachView1.setTextColor(ReaderThemeUtils.getTextColor());

                container.addView(attachView1);
            }


            // Runs after the loop so the night or day background reaches every label just added.
            updateLabelUI();

        }


        initDescContent();
    }

    /**
     * Label 0 with fistIsCategory opens the category page; other labels do nothing in teenager
     * mode or the alternate edition, open their URL only when the router accepts it, and report
     * the click whether or not a URL opened.
     */
    public void configLabelClick(View accepterView, int position, final CategoryLabelsItem.CategoryLabel cLabel) {
        if (fistIsCategory && position == 0) {
            accepterView.setOnClickListener(v -> handleFirstClick(v, cLabel));
        } else {
            accepterView.setOnClickListener(v -> {
                if (SettingsStore.getTeenagerMode() == 1) {
                    return;
                }
                if (ChannelChecker.isAlternateEdition()) {
                    return;
                }
                if(UrlRouter.canHandle(cLabel.url)) {
                    // The book id is appended as an extra query parameter, e.g. bookId 42 adds
                    // "&bookId=42" to the label's URL.
                    String url = cLabel.url + "&bookId=" + cLabel.bookId;
                    UrlRouter.open(getEvnetListener().getFromActivity(), url);
                }
                reportClick(cLabel);
            });
        }


    }

    /**
     * Builds a category-listing request (category id and title, page 1, internal category) and
     * runs it through the card's event listener, then reports both a channel click event and the
     * card's own label stat; teenager mode blocks all of it.
     */
    private void handleFirstClick(View view, CategoryLabelsItem.CategoryLabel cLabel) {
        if (SettingsStore.getTeenagerMode() == 1) {
            return;
        }
        UrlBuilder modify = new UrlBuilder(null);
        Bundle bundle = modify.getBundle();
        bundle.putString("KEY_ACTIONTAG", UrlBuilder.A_TAG);
        bundle.putString("KEY_ACTIONID", String.valueOf(cLabel.id));
        bundle.putString("LOCAL_STORE_IN_TITLE", cLabel.title);
        bundle.putInt("KEY_PAGEINDEX", 1);
        bundle.putBoolean("LOCAL_STORE_INTERNAL_CATEGORY", true);
        bundle.putString("KEY_JUMP_PAGENAME", "classify");
        modify.execute(getEvnetListener());

        ChannelEventData channelEventData = new ChannelEventData();
        channelEventData.setItemId(String.valueOf(cLabel.bookId));
        channelEventData.setItemName(cLabel.title);
        channelEventData.setEventName("DtailPage_bookInformation_clicked");
        ClickReporter.report(view, channelEventData);

        reportClick(cLabel);
    }


    private void initUI(View inflated) {
        this.tvBookDescLabel = (TextView) inflated.findViewById(R.id.Rh);
        this.tvBookDesc = (TextView) inflated.findViewById(R.id.Qh);

        // Line limits match the target line counts set in initDescContent: 5 for the alternate
        // edition, 3 otherwise.
        if (ChannelChecker.isAlternateEdition()) {
            this.tvBookDesc.setMaxLines(5);
        } else {
            this.tvBookDesc.setMaxLines(3);
        }

        updateUI();
    }

    public void reportClick(CategoryLabelsItem.CategoryLabel cLabel) {
        // The label title is passed in the alg position of statEvent.
        statEvent("label", "Categorylabels", String.valueOf(cLabel.bookId), false, cLabel.title, null);
    }


    /**
     * True when the first child's height plus its top and bottom margins exceeds the scroll view's
     * inner height; e.g. 800 + 10 + 10 = 820 against 600 - 20 - 20 = 560 gives true. The cast
     * requires the child to carry FrameLayout layout params.
     */
    private boolean canScroll(NestedScrollView scrollView) {
        int childCount = scrollView.getChildCount();
        if (childCount > 0) {
            View childAt = scrollView.getChildAt(0);
            FrameLayout.LayoutParams childAtParams = (FrameLayout.LayoutParams) childAt.getLayoutParams();

            int childHeight = childAt.getHeight();
            int v = childHeight + childAtParams.topMargin + childAtParams.bottomMargin;

            int scrollHeight = (scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom());
            return v > scrollHeight;
        }
        return false;
    }

    /**
     * The "expand" view's visibility is decided in the show listener rather than while building
     * the dialog, because heights read as zero before the views are laid out.
     */
    public void showFullDescription(String str) {
        if (getEvnetListener().getFromActivity() == null) {
            return;
        }
        View dialogView = LayoutInflater.from(getEvnetListener().getFromActivity()).inflate(R.layout.T0, null);
        TextView completeIntroTv = (TextView) dialogView.findViewById(R.id.Y7);
        completeIntroTv.setMovementMethod(new ScrollingMovementMethod());
        completeIntroTv.setText(str);

        View expandView = dialogView.findViewById(R.id.Z7);
        NestedScrollView scrollView = (NestedScrollView) dialogView.findViewById(R.id.a8);
        AlertDialogWrapper dialog = new AlertDialogWrapper.Builder(getEvnetListener().getFromActivity())
                .setTitleText("完整简介")
                .setContentView(dialogView)
                .setNegativeButtonText("关闭", (dialog1, which) -> dialog1.dismiss())
                .setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The activity may have finished between the request and the show
                        // callback, so nothing is touched then.
                        if (getEvnetListener().getFromActivity() == null
                                || getEvnetListener().getFromActivity().isFinishing()
                                || getEvnetListener().getFromActivity().isDestroyed()) {
                            return;
                        }
                        if (expandView != null) {
                            expandView.setVisibility(isScrollable(ReaderDetailDescCard.this, scrollView) ? View.VISIBLE : View.GONE);
                        }

                    }
                })
                .create2();


        // A failure to show is logged and swallowed; the "more" stat is sent only after a
        // successful show.
        try {
            dialog.show();
            statEvent("brief", "more", bookId, false, null, null);
        } catch (Exception e) {
            Log.printErrStackTrace("TAG", e, null, null);
        }
    }

    @Override
    public void updateUI() {
        // Before initUI has bound the views there is nothing to colour.
        if (this.tvBookDescLabel == null) {
            return;
        }
        final int textColor = ReaderThemeUtils.getTextColor();
        final int textNegColor = ReaderThemeUtils.getSecondaryTextColor();
        tvBookDescLabel.setTextColor(textColor);
        tvBookDesc.setTextColor(textNegColor);
        updateLabelUI();

    }

    /**
     * Repaints every TextView child of the label container; it returns early until attachView has
     * set the container.
     */
    private void updateLabelUI() {
        final int textColor = ReaderThemeUtils.getTextColor();
        final boolean night = ReaderThemeUtils.isNightTheme();
        if (sparseArray == null || container == null) {
            return;
        }

        int childCount = container.getChildCount();
        for (int iX = 0; iX < childCount; iX++) {
            View childX = container.getChildAt(iX);
            if (childX instanceof TextView) {
                TextView textViewX = (TextView) childX;
                textViewX.setTextColor(textColor);
                if (night) {
                    textViewX.setBackgroundResource(R.drawable.p);
                } else {
                    textViewX.setBackgroundResource(R.drawable.o);
                }
            }
        }
    }


    private void initDescContent() {
        tvBookDesc.setText(bookIntroShort);
        TextViewSuffixWrapper suffixWrapper = new TextViewSuffixWrapper(tvBookDesc);
        // The target line count must match the max lines set in initUI, or the suffix would be
        // placed for a different height.
        if(ChannelChecker.isAlternateEdition()) {
            suffixWrapper.setTargetLineCount(5);
        } else {
            suffixWrapper.setTargetLineCount(3);
        }
        suffixWrapper.setMainContent(bookIntroShort);
        suffixWrapper.setSuffix("…  更多");

        // Characters 2 to 5 of the suffix get the colour and the click, which opens the full intro
        // rather than the 120-character one.
        suffixWrapper.setSuffixColor(2, 5, R.color.P,
                v -> showFullDescription(bookIntro));

        // Called last, after the text, line count, suffix and click are all configured.
        suffixWrapper.collapse(false);
    }

    /**
     * Minimum label count for the label row; attachView hides the row below it.
     */
    public int getLimit() {
        return 1;
    }


    private void suitLayoutForScreenStyle() {
        ScreenModeUtils.suitLayout(getRootView());
    }

    /**
     * Adds the two dimension offsets on top of the root view's current start and end padding,
     * leaving top and bottom as they are.
     */
    private void updatePaddingForHxPad() {
        if (null == getRootView()) return;

        int padding_left = getRootView().getPaddingStart() +
                BaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.u);
        int padding_right = getRootView().getPaddingEnd() +
                BaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.w);
        getRootView().setPaddingRelative(padding_left, getRootView().getPaddingTop(),
                padding_right, getRootView().getPaddingBottom());
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        super.onConfigurationChange(newConfig);
        // Re-runs the wide-screen adjustments only when screen adaptation is enabled, the view
        // exists and the activity is still wide.
        if (ScreenModeUtils.isScreenAdaptEnabled()
                && getRootView() != null
                && ScreenModeUtils.isWideScreen(getEvnetListener().getFromActivity())) {
            suitLayoutForScreenStyle();
            updatePaddingForHxPad();
        }
    }

    /**
     * Static entry point used by the dialog's show listener to reach the private canScroll.
     */
    public static boolean isScrollable(ReaderDetailDescCard readerDetailDescCard, NestedScrollView scrollView) {

        return readerDetailDescCard.canScroll(scrollView);
    }

    @Override
    public void statEvent(String pdid, String col, String bid, boolean exposure, String alg, String extra) {
        super.statEvent(pdid, col, bid, exposure, alg, extra);
    }

    @Override
    public void statEvent(String pdid, String col, String bid, boolean exposure, String alg, String extra, HashMap extraMap) {
        super.statEvent(pdid, col, bid, exposure, alg, extra, extraMap);
    }

    @Override
    public void onPaySuccess(int i) {
        CardEventListener.super.onPaySuccess(i);
    }
}
