package com.qq.reader.module.bookstore.qnative.card;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import card.CardEventListener;
import url.UrlBuilder;

/**
 * One card of a native store page: it parses its part of the page's json into items, inflates
 * its layout (getResLayoutId) and binds the items to it (attachView). Clicks go to the hosting
 * screen through the card event listener; "more" opens the page the server names for the card.
 * Exposures and clicks are reported with the card's column id on the page the card belongs to.
 */
public abstract class BaseCard {

    /** mDataState: nothing parsed yet, parsed, parse failed. */
    public static final int DATA_STATE_NONE = 0;
    public static final int DATA_STATE_READY = 1;
    public static final int DATA_STATE_INVALID = 2;

    /** Cards are shown again from the cache for this long before they count as expired. */
    /** How the card's box is drawn where cards of one group stack: no box, rounded top, rounded bottom, a border without corners. */
    public static final int TYPE_CORNERS_NULL = 0;
    public static final int TYPE_CORNERS_TOP = 1;
    public static final int TYPE_CORNERS_BOTTOM = 2;
    public static final int TYPE_CORNERS_NO_CORNERS_BORDER = 3;
    private static final int[] CORNERS_BACKGROUNDS = {0, com.qq.reader.bookstore.R.drawable.card_corners_top,
            com.qq.reader.bookstore.R.drawable.card_corners_bottom, com.qq.reader.bookstore.R.drawable.card_corners_border};

    public static final long EXPIRE_TIME = 5 * 60 * 1000L;

    public String mCardId;
    /** The type the card was made for (its name, a category type, "Free", ...). */
    public String mType;
    public String mServerTitle = "";
    public String mShowTitle = "";
    public String mPromotionName = "";
    /** How many of the items the card shows at once. */
    public int mDispaly = 3;
    public MoreAction mMoreAction;
    public int mDataState = DATA_STATE_NONE;
    /** Position of the card on its page, and the name of the card before it. */
    public int mShowIndexOnPage;
    public String mLastCardName = "";
    public long mFromBid;
    /** The value of the card's column, as the server sends it ("value"). */
    public String mValue = "";
    public int mSex;
    /** The card's items. */
    public final List<BaseItem> mItemList = new ArrayList<>();

    private CardEventListener mEventListener;
    private View mRootView;
    private JSONObject mJsonData;
    private StatEvent.StatEventName mPageInfo;
    private String mColumnId = "";
    private long mColumnDis;
    private long mParseTime;
    private int mPosition;
    private int mPageCacheKey;
    private boolean mPageSelected;
    private boolean mSupportExchange;
    private boolean mBottomItem;
    private int mCornersType = TYPE_CORNERS_NULL;

    public BaseCard(String type) {
        this.mType = type;
        this.mCardId = TextUtils.isEmpty(type) ? getClass().getSimpleName() : type;
    }

    public abstract int getResLayoutId();

    /**
     * Reads the card's items from its json; false when the json holds nothing to show.
     */
    public abstract boolean parseData(JSONObject jsonObject) throws Exception;

    /**
     * Binds the parsed items to the root view.
     */
    public abstract void attachView();

    /**
     * The card's data as its page hands it over: its json object, or a json array that the card
     * reads as its "data".
     */
    public void fillData(Object data) {
        JSONObject json = null;
        try {
            if (data instanceof JSONObject) {
                json = (JSONObject) data;
            } else if (data instanceof JSONArray) {
                json = new JSONObject();
                json.put("data", data);
            }
            if (json == null) {
                mDataState = DATA_STATE_INVALID;
                return;
            }
            mJsonData = json;
            build(json);
            mParseTime = System.currentTimeMillis();
            mDataState = parseData(json) ? DATA_STATE_READY : DATA_STATE_INVALID;
        } catch (Exception e) {
            mDataState = DATA_STATE_INVALID;
            com.tencent.mars.xlog.Log.printErrStackTrace("BaseCard", e, null, null);
        }
    }

    /**
     * The fields every card reads: its title, column id and "more" action.
     */
    public void build(JSONObject obj) {
        if (obj == null) {
            return;
        }
        mServerTitle = obj.optString("title", mServerTitle);
        mShowTitle = mServerTitle;
        mPromotionName = obj.optString("pushName", mPromotionName);
        mValue = obj.optString("value", mValue);
        mSex = obj.optInt("sex", mSex);
        String cid = obj.optString("cid", obj.optString("columnId", ""));
        if (!TextUtils.isEmpty(cid)) {
            mColumnId = cid;
        }
        JSONObject more = obj.optJSONObject("more");
        if (more != null) {
            mMoreAction = new MoreAction(more);
        }
    }

    public View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(getResLayoutId(), null);
    }

    /**
     * Binds the card to a view inflated from getResLayoutId().
     */
    public void attachView(View view) {
        mRootView = view;
        if (mCornersType != TYPE_CORNERS_NULL) {
            view.setBackgroundResource(CORNERS_BACKGROUNDS[mCornersType]);
        }
        attachView();
        showDivider(view);
    }

    public void showDivider(View v) {
    }

    public View getRootView() {
        return mRootView;
    }

    public List<BaseItem> getItemList() {
        return mItemList;
    }

    public void addItem(BaseItem item) {
        mItemList.add(item);
    }

    public boolean isDataReady() {
        return mDataState == DATA_STATE_READY;
    }

    public void setInvalidData() {
        mDataState = DATA_STATE_INVALID;
    }

    public JSONObject getJsonData() {
        return mJsonData;
    }

    public String getJsonString() {
        return mJsonData == null ? "" : mJsonData.toString();
    }

    /**
     * The card's cached content is older than EXPIRE_TIME.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - mParseTime > EXPIRE_TIME;
    }

    /**
     * count distinct random indices below size; with refresh false (or too few items) the first
     * ones in order.
     */
    public int[] getRandomListIndex(int count, int size, boolean refresh) {
        int n = Math.max(0, Math.min(count, size));
        int[] result = new int[n];
        if (!refresh) {
            for (int i = 0; i < n; i++) {
                result[i] = i;
            }
            return result;
        }
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            all.add(i);
        }
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            result[i] = all.remove(random.nextInt(all.size()));
        }
        return result;
    }

    public boolean supportExchange() {
        return mSupportExchange;
    }

    public void setIsSupportExchange(boolean support) {
        mSupportExchange = support;
    }

    /**
     * Shows another set of the card's items.
     */
    public void refresh() {
    }

    public void updateUI() {
    }

    public void onConfigurationChange(Configuration newConfig) {
    }

    public void onCardShouldDestroy() {
        mRootView = null;
    }

    public boolean isAddAble() {
        return true;
    }

    public boolean isNeedCacheOnDisk() {
        return true;
    }

    /**
     * A card that finds its own data (not from the page's json) says here whether it has it.
     */
    public boolean selfPrepareData() {
        return false;
    }

    public void setPageSelect(boolean select) {
        mPageSelected = select;
    }

    public void setPageSelect(boolean select, boolean needStat) {
        setPageSelect(select);
    }

    public boolean isPageSelected() {
        return mPageSelected;
    }

    public CardEventListener getEvnetListener() {
        return mEventListener;
    }

    public void setEventListener(CardEventListener listener) {
        mEventListener = listener;
    }

    public String getCardId() {
        return mCardId;
    }

    public void setCardId(String cardId) {
        this.mCardId = cardId;
    }

    public String getType() {
        return mType;
    }

    public String getColumnId() {
        return mColumnId;
    }

    public void setColumnId(String columnId) {
        mColumnId = columnId;
    }

    public long getColumnDis() {
        return mColumnDis;
    }

    public void setColumnDis(long time) {
        mColumnDis = time;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getSex() {
        return mSex;
    }

    public void setBottomItem(boolean bottom) {
        mBottomItem = bottom;
    }

    public void setCornersType(int type) {
        mCornersType = type;
    }

    public int getCornersType() {
        return mCornersType;
    }

    public boolean isBottomItem() {
        return mBottomItem;
    }

    public void setPageCacheKey(int key) {
        mPageCacheKey = key;
    }

    public int getPageCacheKey() {
        return mPageCacheKey;
    }

    public StatEvent.StatEventName getPageInfo() {
        return mPageInfo;
    }

    public void setPageInfo(StatEvent.StatEventName pageInfo) {
        mPageInfo = pageInfo;
    }

    public String getResourceString(int resId) {
        return CommonUtility.getStringById(resId);
    }

    public void setImage(ImageView view, String url, RequestListener<Drawable> listener) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (listener == null) {
            ImageLoader2.loadImage(view, url);
        } else {
            ImageLoader2.loadImage(view, url, listener);
        }
    }

    // ---- statistics: the card's column on its page ----

    private StatEvent.Builder statBuilder() {
        StatEvent.Builder builder = mPageInfo != null ? new StatEvent.Builder(mPageInfo)
                : new StatEvent.Builder(getCardId());
        return builder.setCardId(getCardId()).setColId(getColumnId()).setColDis(mColumnDis);
    }

    public void statColoumExposure() {
        statColoumExposure(null);
    }

    public void statColoumExposure(String eventId) {
        statBuilder().setEventId(eventId).setDataType("column").asExposure().report();
    }

    public void statExposure(String dataType, String dataId) {
        statExposure(null, dataType, dataId, -1);
    }

    public void statExposure(String eventId, String dataType, String dataId) {
        statExposure(eventId, dataType, dataId, -1);
    }

    public void statExposure(String dataType, Object dataId, int position) {
        statExposure(null, dataType, dataId, position);
    }

    public void statExposure(String eventId, String dataType, Object dataId, int position) {
        StatEvent.Builder builder = statBuilder().setEventId(eventId).setDataType(dataType).setDataId(dataId);
        if (position >= 0) {
            builder.setPosition(position);
        }
        builder.asExposure().report();
    }

    public void statClick(String dataType, String dataId) {
        statClick(null, dataType, dataId, -1);
    }

    public void statClick(String eventId, String dataType, String dataId) {
        statClick(eventId, dataType, dataId, -1);
    }

    public void statClick(String dataType, Object dataId, int position) {
        statClick(null, dataType, dataId, position);
    }

    public void statClick(String eventId, String dataType, Object dataId, int position) {
        StatEvent.Builder builder = statBuilder().setEventId(eventId).setDataType(dataType).setDataId(dataId);
        if (position >= 0) {
            builder.setPosition(position);
        }
        builder.buildClick().report();
    }

    /**
     * An event of the card's page: pdid the kind of what was touched, col the column, bid the
     * book; exposure true for the report made when the card shows it, false for a click (as the
     * detail cards pass it).
     */
    public void statEvent(String pdid, String col, String bid, boolean exposure, String alg, String extra) {
        statEvent(pdid, col, bid, exposure, alg, extra, null);
    }

    public void statEvent(String pdid, String col, String bid, boolean exposure, String alg, String extra,
                          HashMap<String, String> extraMap) {
        StatEvent.Builder builder = statBuilder().setPdid(pdid).addCol(col).setBid(bid).setAlg(alg)
                .setExtra(extra).setExtraMap(extraMap);
        (exposure ? builder.asExposure() : builder.buildClick()).report();
    }

    /**
     * The "more" entry of a card: its text, and the page it opens (a bundle for the hosting
     * screen).
     */
    public static class MoreAction {
        public String title;
        private final UrlBuilder urlBuilder;
        private String statId;

        public MoreAction(JSONObject json) {
            title = json.optString("title", json.optString("text"));
            Bundle bundle = new Bundle();
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                java.util.Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, params.optString(key));
                }
            }
            urlBuilder = new UrlBuilder(bundle);
        }

        public UrlBuilder getUrlBuilder() {
            return urlBuilder;
        }

        public void setStatId(String statId) {
            this.statId = statId;
            urlBuilder.getBundle().putString("stat_id", statId);
        }

        public void doAction(CardEventListener listener) {
            urlBuilder.execute(listener);
        }
    }
}
