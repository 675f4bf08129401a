/*
 * Shows a one-time guide card to new users in a bookstore card list, in either a single-button
 * style or a text style tied to a book's detail page. Visibility lives in showCard: the
 * constructor seeds it from the new-user check, build maps the JSON guideType onto guideType and
 * recomputes it through setShowCard, and isExpired, selfPrepareData and attachView all read it.
 * attachView either clears and hides the root or renders the chosen style and sends a stat event.
 * Once the card is marked viewed, setViewed clears the SettingsStore book-detail flag, so later
 * setShowCard calls hide the card.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import app.settings.SettingsStore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import org.json.JSONObject;

import app.config7.ReaderConfig;
import bookdetail.BookIdHost;

public class NewUserGuideCard extends BaseCard {

    /**
     * Accepted values of the JSON guideType field; build compares them ignoring case.
     */
    public static final String TYPE_BAOYUE     = "baoyue";
    public static final String TYPE_BOOK_DETAIL = "bookDetail";

    /**
     * Internal codes stored in guideType. 0 is also the field's default, so a card that never
     * matched a known type is treated as the single-button type.
     */
    public static final int GUIDE_TYPE_BAOYUE     = 0;
    public static final int GUIDE_TYPE_BOOK_DETAIL = 1;


    /**
     * 引导页类型
     */
    private int guideType = 0;
    /**
     * 控件状态,有些情况下不能显示
     */
    private boolean showCard = false;
    /**
     * 是否已经浏览过引导页
     */
    private boolean cardViewed = false;

    /**
     * 当前的是否为限免
     */
    private boolean isFreeBook = false;

    /**
     * Cards start visible only for new users; build and refresh may later turn this off.
     */
    public NewUserGuideCard(String cardRootId) {
        super(cardRootId);
        this.showCard = ReaderConfig.checkIsNewUser();
        Log.d("testGuide", "NewUserGuideCard newInstance " + cardRootId + " " + this.showCard);
    }


    @Override
    public boolean isNeedCacheOnDisk() {
        return false;
    }

    @Override
    public boolean parseData(JSONObject obj) throws Exception {
        return true;
    }

    @Override
    public void build(JSONObject json) {
        // A card that starts hidden returns before reading its JSON, so its guideType stays at the
        // default.
        if (!showCard) {
            return;
        }
        super.build(json);
        Log.d("testGuide", "NewUserGuideCard build " + json.toString());
        // Unknown or missing values match neither branch and keep the previous guideType; an empty
        // string on a fresh card leaves 0, which setShowCard then hides.
        String guideType = json.optString("guideType");
        if (guideType.equalsIgnoreCase(TYPE_BAOYUE)) {
            this.guideType = GUIDE_TYPE_BAOYUE;
        } else if (guideType.equalsIgnoreCase(TYPE_BOOK_DETAIL)) {
            this.guideType = GUIDE_TYPE_BOOK_DETAIL;
        }
        // Runs once the type is known. For "BookDetail" in any case, the card stays shown only
        // while both the new-user check and the SettingsStore book-detail flag are true.
        setShowCard();

    }

    @Override
    public int getResLayoutId() {
        Log.d("testGuide", "NewUserGuideCard getResLayoutId");
        return R.layout.card_new_user_guide;
    }

    @Override
    public boolean isExpired() {
        Log.d("testGuide", "isExpired "+ (! this.showCard));
        // Hidden cards report themselves expired, so this follows every setShowCard change.
        return !this.showCard;
    }

    @Override
    public boolean selfPrepareData() {
        Log.d("testGuide", "NewUserGuideCard selfPrepareData");
        return showCard;
    }

    @Override
    public String getCardId() {
        return super.getCardId();
    }

    @Override
    public void refresh() {
        Log.d("testGuide", "NewUserGuideCard refresh");
        super.refresh();
        // Runs after the base refresh so visibility reflects the current SettingsStore flag, which
        // setViewed may have cleared since build.
        setShowCard();
    }

    @Override
    public void attachView() {
        Log.d("testGuide", "attachView showCard "+ this.showCard + " " + this.guideType);
        ViewGroup rootView = (ViewGroup) getRootView();
        // Hiding also drops the children, so nothing from a previous render stays behind.
        if (!this.showCard) {
            rootView.setVisibility(View.GONE);
            rootView.removeAllViews();
            return;
        }
        if (this.guideType == GUIDE_TYPE_BAOYUE) {
            showCardSingleButtons(rootView, this.guideType);
        } else if (this.guideType == GUIDE_TYPE_BOOK_DETAIL) {
            showTextCard(rootView, this.guideType);
            // Rendering the text style counts as viewing it, which clears the stored flag for
            // later checks.
            setViewed(true);
        }
        // The stat carries the book id only when the hosting activity can supply one; otherwise it
        // is sent with no parameters.
        if (getEvnetListener().getFromActivity() instanceof BookIdHost) {
            HashMap<String, String> map = new HashMap<>();
            map.put("bid", String.valueOf(((BookIdHost) getEvnetListener().getFromActivity()).getDetailBookHandler().getMark().getBookId()));
            RdmServiceHelper.stat("event_XC018", map);
        } else {
            RdmServiceHelper.stat("event_XC018", null);
        }

    }

    private void setShowCard() {
        // The single-button type is always switched off here and mDataState is set to 1000. The
        // text type depends on two stored conditions, and any other value leaves showCard
        // unchanged.
        if (this.guideType == GUIDE_TYPE_BAOYUE) {
            this.showCard = false;
            mDataState = 1000;
        } else if (this.guideType == GUIDE_TYPE_BOOK_DETAIL) {
            this.showCard = ReaderConfig.checkIsNewUser() && SettingsStore.isNewUserGuideBookDetailFree();
        }
        Log.d("testGuide", "setShowCard " + this.showCard);
    }

    /**
     * 是否已经显示过了新用户引导页
     * @return true 已经显示过了
     */
    public boolean isCardViewed() {
        Log.d("testGuide", "NewUserGuideCard cardViewed "+ this.cardViewed);
        return this.cardViewed;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NewUserGuideCard)) {
            return false;
        }
        NewUserGuideCard card = (NewUserGuideCard) obj;
        return this.getCardId().equals(card.getCardId());
    }

    /**
     * 检测引导页是否已经被通过滑动已经滑动过了
     */
    public void checkGuideCardViewed(int visibleItem, int totalItem, int index) {
        // Position of the last visible row: with visibleItem 3 and totalItem 5 it is 7, so a card
        // at index 6 counts as seen.
        int lastViewAbleItem = visibleItem + totalItem - 1;
        // Only the upper bound is checked, so any index at or before the last visible row counts,
        // including rows already scrolled past.
        if (index <= lastViewAbleItem) {
            // The log is written only on the first detection; setViewed ignores repeats on its
            // own.
            if (!this.cardViewed) {
                // 当引导页卡片滑动到可视区域时，设置为已经浏览过，下次不再显示。
                Log.d("testGuide", "checkGuideCardViewed " + " index = " + index + " lastViewAbleItem = " + lastViewAbleItem);
            }
            setViewed(true);
        }
    }

    public void setViewed(boolean viewed) {
        // Only the first true call has an effect, and false never resets the viewed state.
        if (!viewed || this.cardViewed) {
            return;
        }
        this.cardViewed = true;
        // Persisting false makes the next setShowCard for the text type yield false, so the guide
        // is not shown again.
        SettingsStore.setNewUserGuideBookDetailFree(false);
    }
    /**
     * 单按钮样式引导
     */
    private void showCardSingleButtons(View view, int guideType) {
        // Extra styling for the single-button type: show the divider, tint the bound layout, and
        // zero its left and right margins while keeping the top and bottom ones.
        if (guideType == GUIDE_TYPE_BAOYUE) {
            View bound = view.findViewById(R.id.guide_bound_layout);
            view.findViewById(R.id.guide_baoyue_line).setVisibility(View.VISIBLE);
            bound.setBackgroundColor(view.getResources().getColor(R.color.guide_bound_background));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bound.getLayoutParams();
            params.setMargins(0, params.topMargin, 0, params.bottomMargin);
            bound.setLayoutParams(params);
        }
        // Only the single-button layout stays visible; the text and double-button layouts are
        // hidden.
        View singleLay = view.findViewById(R.id.guide_single_button_layout);
        singleLay.setVisibility(View.VISIBLE);
        view.findViewById(R.id.guide_text_layout).setVisibility(View.GONE);
        view.findViewById(R.id.guide_double_button_layout).setVisibility(View.GONE);
        TextView tv1 = (TextView) singleLay.findViewById(R.id.guide_single_title);
        TextView tv2 = (TextView) singleLay.findViewById(R.id.guide_single_subtitle);
        tv1.setText(view.getResources().getString(R.string.guide_single_title_text));
        tv2.setText(view.getResources().getString(R.string.guide_single_subtitle_text));

        TextView btn = (TextView) singleLay.findViewById(R.id.guide_single_button);
        btn.setText(view.getResources().getString(R.string.guide_single_button_text));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getId();
            }
        });
        // The root itself takes no clicks; only the button has a listener.
        view.setClickable(false);
    }

    /**
     * 文字样式引导
     */
    private void showTextCard(View view, int guideType) {
        Log.d("testGuide", "showTextCard ");
        // A null root occurs when setFreeBook runs before a view exists. The free flag is still
        // stored and is applied at the next render.
        if (view == null) {
            return;
        }
        // Both texts stay empty for any type other than the text type.
        String txt1 = "";
        String txt2 = "";
        if (guideType == GUIDE_TYPE_BOOK_DETAIL) {
            // Free books get their own title; the subtitle is the same either way.
            txt1 = this.isFreeBook ? view.getResources().getString(R.string.guide_free_book_title) : view.getResources().getString(R.string.guide_book_detail_title);
            txt2 = view.getResources().getString(R.string.guide_book_detail_subtitle);
        }
        final View baoyueLayout = ViewUtils.findViewCached(view, R.id.guide_text_layout);
        View detail_radio_button = ViewUtils.findViewCached(baoyueLayout, R.id.guide_radio_button);
        // The radio button and logo are null-checked, but the two title views are not.
        if (detail_radio_button != null) {
            detail_radio_button.setVisibility(View.GONE);
        }
        ImageView herolalalogo = (ImageView) ViewUtils.findViewCached(baoyueLayout, R.id.guide_logo);
        if (herolalalogo != null) {
            herolalalogo.setImageResource(R.drawable.guide_logo_icon);
        }
        baoyueLayout.setVisibility(View.VISIBLE);
        ViewUtils.findViewCached(view, R.id.guide_double_button_layout).setVisibility(View.GONE);
        ViewUtils.findViewCached(view, R.id.guide_single_button_layout).setVisibility(View.GONE);
        TextView tv1 = (TextView) ViewUtils.findViewCached(baoyueLayout, R.id.guide_text_title);
        TextView tv2 = (TextView) ViewUtils.findViewCached(baoyueLayout, R.id.guide_text_subtitle);
        tv1.setText(txt1);
        tv2.setText(txt2);
        Log.d("testGuide", "showTextCard end");
    }

    public void setFreeBook(boolean isFreeBook) {
        Log.d("testGuide", "setFreeBook "+ isFreeBook);
        this.isFreeBook = isFreeBook;
        // Re-renders at once so the title tracks the free state.
        showTextCard(getRootView(), this.guideType);
    }

}
