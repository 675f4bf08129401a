/*
 * Shows up to four recommendation covers in fixed view slots. parseData reads the "recmd" array
 * twice over: into RecommendItem objects, and into ItemInfo objects that getDataList exposes. It
 * also derives a page name from count.categoryFlag. attachView shows covers only in pairs and
 * binds each visible cover to its item. Clicking a cover opens the item's qurl and, when a page
 * name is set, reports a stat event for the item's id.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.view.CoverImageView;

import app.ad.route.UrlRouter;

import model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyRecommendCard extends BaseCard {
    private List<RecommendItem> mDataList;
    /**
     * These are fixed slots, so attachView never fills more than four covers, whatever the data
     * size.
     */
    private  int[] itemId = {R.id.classify_recommend_cover_first, R.id.classify_recommend_cover_second, R.id.classify_recommend_cover_third, R.id.classify_recommend_cover_fourth};
    /**
     * Holds the same entries as mDataList, in the same order, as ItemInfo objects.
     */
    private List<ItemInfo> mHwRecmdInfos = new ArrayList<ItemInfo>();
    /**
     * Stays null until categoryFlag is 1, 2 or 3. Any other flag keeps the previous value.
     */
    private String mPageName;

    @Override
    public int getResLayoutId() {
        return R.layout.card_classify_recommend;
    }

    @Override
    public String getType() {
        return mType;
    }



    public ClassifyRecommendCard(String str) {
        super(str);
    }

    /**
     * Builds an ItemInfo from the same keys fillFromJson reads, except the id.
     */
    private void addHwRecmdInfos(JSONObject jSONObject) {
        String type = jSONObject.optString("type");
        String imageUrl = jSONObject.optString("image");
        String name = jSONObject.optString("title");
        String intro = jSONObject.optString("intro");
        String qurl =jSONObject.optString("qurl");
        ItemInfo info = new ItemInfo(type, imageUrl, name, intro, qurl);
        mHwRecmdInfos.add(info);
    }

    public void onClick(String url){
        UrlRouter.openUrl(getEvnetListener().getFromActivity(), url);
    }

    /**
     * This is an inner class, so its click handler can reach the card's event listener and page
     * name.
     */
    public class RecommendItem implements View.OnClickListener {
        public String jumpUrl;
        public String imageUrl;
        public String intro;
        public String title;
        public String recmdType;
        public String recommendId;

        /**
         * Missing keys become empty strings through optString, so setItemData's empty check also
         * covers an absent image.
         */
        public void fillFromJson(JSONObject j) throws Exception{
            recmdType = j.optString("type");
            imageUrl =  j.optString("image");
            title =  j.optString("title");
            intro =  j.optString("intro");
            jumpUrl = j.optString("qurl");
            recommendId = j.optString("id");
        }

        @Override
        public void onClick(View v) {
              UrlRouter.openUrl(ClassifyRecommendCard.this.getEvnetListener().getFromActivity(), jumpUrl);

            // When no page name was derived, the stat is skipped, but the jump has already been
            // made.
            if (!TextUtils.isEmpty(getPageName(ClassifyRecommendCard.this))) {
                new StatEvent2.StatEventBuilder(getPageName(ClassifyRecommendCard.this))
                        .setType("aid")
                        .setItemId(recommendId)
                        .setEventId("104094")
                        .build()
                        .report();
            }
        }
        public  static  String getImageUrl(RecommendItem item){
            return item.imageUrl;
        }
    }


    private void setPageName(JSONObject jSONObject) {
        // A missing object or a missing "count" leaves the page name as it was.
        if (jSONObject == null || jSONObject.optJSONObject("count") == null) {
            return;
        }
        String categoryFlag = jSONObject.optJSONObject("count").optString("categoryFlag");
        if ("1".equals(categoryFlag)) {
            mPageName = "class_boy";
        } else if ("2".equals(categoryFlag)) {
            mPageName = "class_girl";
        } else if ("3".equals(categoryFlag)) {
            mPageName = "class_publish";
        }
    }
    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        JSONArray jsonArray = jSONObject.optJSONArray("recmd");
        setPageName(jSONObject);
        // Without a "recmd" array, both lists keep their previous contents and the method still
        // returns true.
        if (jsonArray != null) {
            if (mDataList == null) {
                mDataList = new ArrayList<RecommendItem>();
            } else {
                mDataList.clear();
            }
            // Cleared together with mDataList so that the two lists stay index-aligned.
            mHwRecmdInfos.clear();
            for(int i = 0; i< jsonArray.length(); i++){
                // getJSONObject throws if an element is not an object. With no catch here, the
                // exception propagates out of parseData.
                JSONObject j = jsonArray.getJSONObject(i);
                RecommendItem recommendItem = new RecommendItem();

                recommendItem.fillFromJson(j);
                mDataList.add(recommendItem);
                addHwRecmdInfos(j);
            }
        }
        return true;
    }

    @Override
    public void attachView() {
        // Null data counts as zero covers, so all four slots end up hidden.
        int len = mDataList == null ? 0 : mDataList.size();
        int len_even;
        // covers are shown in pairs, so an odd count drops the last one
        if(len>0&&len%2!=0){
            len_even=len-1;
        }else {
            len_even=len;
        }
        // Five items give len_even 4 and fill all four slots. Six items also fill just four,
        // because the loop stops at itemId.length.
        for(int i=0;i<len_even&&i<itemId.length;i++){
            CoverImageView mImageView= (CoverImageView) ViewUtils.findViewCached(getRootView(),itemId[i]);
            mImageView.setVisibility(View.VISIBLE);
            setItemData(mImageView,i);
        }

        // Hides every slot from len_even onward: with three items, slots three and four are
        // hidden. When len_even is four or more, this loop does nothing.
        for(int i=len_even;i<itemId.length;i++){
            ViewUtils.findViewCached(getRootView(),itemId[i]).setVisibility(View.GONE);
        }
    }






    private void showImage(ImageView mImageView, String url){
            // Images are loaded with the application context, not the activity.
            ImageLoader2.loadImage(
                    BaseApplication.getInstance().getApplicationContext(),
                    url,
                    mImageView,
                    ImageLoader2.getDefaultOptions());

    }


    public void setItemData(CoverImageView viewT,int index){
        // A cover with an empty image URL keeps its current image but still gets its click
        // handler.
        if (!(TextUtils.isEmpty(RecommendItem.getImageUrl(mDataList.get(index))))) {
            showImage(viewT, RecommendItem.getImageUrl(mDataList.get(index)));
        }

        viewT.setOnClickListener(mDataList.get(index));
    }

    public static String getPageName(ClassifyRecommendCard card) {
        return card.mPageName;
    }

    /**
     * Returns the field itself, so callers see later parses clear and refill it.
     */
    public List<ItemInfo> getDataList() {
        return mHwRecmdInfos;
    }
}
