/*
 * Shows one book category as a tappable card with a title and a cover image, built from a single
 * JSON object. parseData must run before attachView, because it fills the fields that attachView
 * binds. attachView sets the title, chooses the cover and wires a root click. A root click reports
 * a statistics event (only when mType maps to a page name) and then opens the classify detail
 * screen for actionId. setClickListener lets another view trigger the same jump, with an event
 * name the caller chooses.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;

import url.UrlBuilder;

public class ClassifyStackTabCard extends BaseCard {
    static final String TAG = ClassifyStackTabCard.class.getSimpleName();

    /**
     * The only three mType values getPageName recognises. Any other type gives an empty page name,
     * so the root click skips its statistics event but still navigates.
     */
    private static final String TYPE_BOY = "boyCategoryList";
    private static final String TYPE_GIRL = "girlCategoryList";
    private static final String TYPE_PUBLISH = "publishCategoryList";

    private String categoryName;
    private String level3categoryName;
    private int bookCount;
    private String img;
    private int actionId;
    private boolean recommend;

    /**
     * Filled only when the JSON "bids" string is non-empty, split on commas, e.g. "101,202" gives
     * ["101","202"]. Only the first entry is used, for the cover URL; it stays null when the key
     * is missing or empty.
     */
    private String[] bids = null;
    private UrlBuilder mAction;
    private boolean isFreeBookStore = false;

    public ClassifyStackTabCard(String type, boolean isFree) {
        super(type);
        isFreeBookStore = isFree;
        Log.d(TAG, "new StackTabCard ");
    }

    /**
     * Combines the category list type with the free-store flag, e.g. TYPE_GIRL with
     * isFreeBookStore true gives "free_class_girl". Unknown types give "".
     */
    private String getPageName() {
        if (TYPE_BOY.equals(mType)) {
            return isFreeBookStore ? "free_class_boy" : "class_boy";
        } else if (TYPE_GIRL.equals(mType)) {
            return isFreeBookStore ? "free_class_girl" : "class_girl";
        } else if (TYPE_PUBLISH.equals(mType)) {
            return isFreeBookStore ? "free_class_publish" : "class_publish";
        }
        return "";
    }
   
    /**
     * Passes actionId as a string and a title taken from a string resource, with a Bundle carrying
     * the free-store flag. The event listener must already be set, because its activity is the
     * launch context.
     */
    private void gotoDetailClassify() {
        String pTitle = CommonUtility.getStringById(R.string.h1);
        JumpActivityParameter parameter = new JumpActivityParameter();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_FREE_BOOK_STORE", isFreeBookStore);
        parameter.setExtraData(bundle);

        ReaderJumpUtil.gotoClassifyDetail(getEvnetListener().getFromActivity(), null,
                String.valueOf(actionId), pTitle, parameter);

    }

    private void showImage(ImageView imageView, String url) {
        ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), url, imageView, ImageLoader2.getDefaultOptions());
    }

    @Override
    public void attachView() {
        Log.d(TAG, "attachView ");

        CoverImageView cover = (CoverImageView) ViewUtils.findViewCached(getRootView(), R.id.ta);
        ReaderTextView title = (ReaderTextView) ViewUtils.findViewCached(getRootView(), R.id.xk);

        title.setText(categoryName);

        // A cover built from the first bid takes precedence; the JSON "img" value is used only
        // when there are no bids.
        String url = getImgUrl();
        showImage(cover, url == null ? img : url);

        getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getPageName is empty for unknown types; reporting is skipped then so no event
                // goes out with a blank name.
                if (!TextUtils.isEmpty(getPageName())) {
                    new StatEvent2.StatEventBuilder(getPageName()).setDataType("categoryId")
                            .setDataId(String.valueOf(actionId)).build().report();
                }
                gotoDetailClassify();
            }

        });

    }

    /**
     * Returns null when bids was never filled or is empty, which tells attachView to fall back to
     * img. Otherwise the first bid is parsed as a long and turned into a cover URL.
     */
    public String getImgUrl() {
        if (bids != null && bids.length != 0) {
            return CommonUtility.getCoverUrl(Long.valueOf(bids[0]));
        } else {
            return null;
        }
    }

    @Override
    public int getResLayoutId() {
        Log.d(TAG, "getReslayoutId ");
        return R.layout.f0;
    }

    /**
     * 解析数据
     * 
     */
    @Override
    public boolean parseData(JSONObject json) throws Exception {
        // The opt* getters return defaults for missing keys ("" for strings, 0 for ints, false for
        // booleans), so absent fields do not throw. The method returns true in every case.
        categoryName = json.optString("categoryName");
        level3categoryName = json.optString("level3categoryName");
        bookCount = json.optInt("bookCount");
        img = json.optString("img");
        actionId = json.optInt("actionId");
        recommend = json.optBoolean("recommend");

        String strbids = json.optString("bids");
        if (!TextUtils.isEmpty(strbids)) {
            bids = strbids.split(",");
        }
        return true;
    }

    /**
     * The name argument becomes the event name; the id is reported as the data id under type
     * "categoryId".
     */
    public void statCategoryClick(String name, String id) {
        new StatEvent2.StatEventBuilder(new StatEvent.StatEventName(name)).setDataType("categoryId").setDataId(id).build().report();
    }


	/**
	 * get categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}


	/**
	 * A null view is ignored. Unlike the root click, this listener reports the event on every tap
	 * under the caller's name and does not depend on getPageName.
	 */
	public void setClickListener(View view, final String name) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statCategoryClick(name, String.valueOf(actionId));
                    gotoDetailClassify();
                }

            });
        }
    }
    
}
