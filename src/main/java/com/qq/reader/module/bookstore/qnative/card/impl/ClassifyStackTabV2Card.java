/*
 * Shows a group of categories as a grid in a RecyclerView, using a CategoryBean the caller
 * supplies through setCategoryData; parseData reads nothing. attachView either hides the card when
 * there is no data, or builds the header title, grid and adapter and reports a column exposure
 * event. Tapping a grid item calls gotoDetailClassify, which opens the classify tag detail screen
 * and reports a click event. mType ("1" to "4") selects the page name, and type "4" marks an audio
 * card that adds its own action and action tag. pageClass, also set from outside, changes one
 * navigation argument and is attached to both statistics events.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean.CategoryElement;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.qq.reader.widget.recyclerview.decoration.GridAverageGapItemDecoration;

import org.json.JSONObject;

import helpers.FileUtil;

import app.ad.route.ReaderJumpUtil;

public class ClassifyStackTabV2Card extends BaseCard {
    static final String TAG = ClassifyStackTabV2Card.class.getSimpleName();

    /**
     * Set only through setPageClass. A value of "2" makes gotoDetailClassify pass "3"; any other
     * value, null included, passes "1". It is also sent with the click and exposure events.
     */
    private String pageClass;
    protected RecyclerView mRecyclerView;
    /**
     * Supplied by setCategoryData. It must be non-null, with a non-null element list, before
     * attachView builds anything.
     */
    protected NativeBookCategoryStyle1ProviderResponseBean.CategoryBean mCategoryData;
    private boolean isFreeBookStore = false;

    public ClassifyStackTabV2Card(String type, boolean isFree) {
        super(type);
        isFreeBookStore = isFree;
    }

    /**
     * Types "1" to "4" map to string resources; any other type yields "", which then flows into
     * the bundle and the statistics.
     */
    private String getPageName() {
        if ("1".equals(mType)) {
            return FileUtil.getString6(R.string.O0);
        } else if ("2".equals(mType)) {
            return FileUtil.getString6(R.string.F2);
        } else if ("3".equals(mType)) {
            return FileUtil.getString6(R.string.z5);
        } else if ("4".equals(mType)) {
            return FileUtil.getString6(R.string.K);
        }
        return "";
    }
   
   	/**
   	 * The header title is set first. The layout manager and decoration are configured before the
   	 * adapter is attached, so the first layout already uses the right span count.
   	 */
   	private void initView() {
   		initCustomView();
   		mRecyclerView = (RecyclerView) ViewUtils.findViewCached(getRootView(), R.id.af);
        setRecyclerViewParams();
        mRecyclerView.setAdapter(getClassifyItemAdapter());
   	}

    private boolean isAudioCard() {
        return "4".equals(mType);
    }

    /**
     * The span count comes from getSpanCount, so subclasses can change the column count. The
     * decoration adds an even gap of 8 between cells.
     */
    private void setRecyclerViewParams() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), getSpanCount()));
        for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
            mRecyclerView.removeItemDecorationAt(i);
        }
        mRecyclerView.addItemDecoration(new GridAverageGapItemDecoration(8, 8, 0, 0));
    }

    @Override
    public void attachView() {
        // Without a root view nothing can be bound, so the method returns before touching data.
        if (getRootView() == null) return;

        // When the bean or its element list is null, the card is hidden and no exposure event is
        // reported.
        if (mCategoryData != null && mCategoryData.getElements() != null) {
        	initView();
            statColoumExposure();
        } else {
            getRootView().setVisibility(View.GONE);
        }
    }

    @NonNull
    public Bundle generatePageBundle(CategoryElement element) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_FREE_BOOK_STORE", isFreeBookStore);
        bundle.putString("page_type_category_page", "1");
        bundle.putString("fromPage", getPageName());
        return bundle;
    }

    /**
     * Binds each element into layout g0 over the bean's element list. Subclasses replace this to
     * change the layout or item count.
     */
    public BaseQuickAdapter<CategoryElement, BaseViewHolder> getClassifyItemAdapter() {
        return new BaseQuickAdapter<CategoryElement, BaseViewHolder>(
                R.layout.g0, mCategoryData.getElements()) {

            @Override
            public void convert(BaseViewHolder helper, int position) {
                helper.getView(R.id.za);

                ImageView cover = (ImageView) helper.getView(R.id.ta);
                TextView name = (TextView) helper.getView(R.id.xk);
                TextView bookNum = (TextView) helper.getView(R.id.aj);

                CategoryElement category = mData.get(position);

                showImage(cover, category.getImg());

                // An empty book count hides the count view. Because views are recycled, the
                // visible branch must set VISIBLE again.
                if (TextUtils.isEmpty(category.getBookCount())) {
                    bookNum.setVisibility(View.GONE);
                } else {
                    bookNum.setText(CommonUtility.getFormattedString(R.string.i1, category.getBookCount()));
                    bookNum.setVisibility(View.VISIBLE);
                }

                name.setText(category.getTitle());

                // The listener is set on every bind so that it captures this position's category
                // rather than one from an earlier bind.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDetailClassify(category);
                    }
                });
            }
        };
    }

    /**
     * The medium check comes first, then large: medium gives 3 columns, large 4, and anything else
     * 2.
     */
    public int getSpanCount() {
        if (ScreenModeUtils.isMediumScreen()) {
            return 3;
        } else if (ScreenModeUtils.isLargeScreen()) {
            return 4;
        }
        return 2;
    }

    /**
     * Returns a single space instead of null or "" when there is no data or the title is empty.
     */
    public String getTitle() {
        if (mCategoryData == null) {
            return " ";
        } else {
            return !TextUtils.isEmpty(mCategoryData.getTitle())
                    ? mCategoryData.getTitle() : " ";
        }
    }

    @Override
    public int getResLayoutId() {
        return R.layout.I3;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        return true;
    }

    /**
     * For non-audio cards, getAction and getActionTag return null. The element's tag id serves as
     * the action id, and the click event is reported after the navigation call.
     */
    public void gotoDetailClassify(CategoryElement item) {
        String title = item.getTitle();
        JumpActivityParameter parameter = new JumpActivityParameter();
        parameter.setExtraData(generatePageBundle(item));

        ReaderJumpUtil.gotoClassifyTagDetail(getEvnetListener().getFromActivity(), getAction(),
        		getActionTag(item), getActionId(item), title,
                getPageName(), "2".equals(pageClass) ? "3"
                        : "1", parameter);

        statCategoryClick(title);

    }

    /**
     * Reads mCategoryData without a null check; attachView only calls this after checking it. In
     * compact device mode the header is hidden.
     */
    public void initCustomView() {
        TextView tv = (TextView) ViewUtils.findViewCached(getRootView(), R.id.mi);
        tv.setText(mCategoryData.getTitle());
        if (DeviceUtils.isCompactMode()) {
            tv.setVisibility(View.GONE);
        }
    }

    public void showImage(ImageView imageView, String url) {
        ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), url, imageView, ImageLoader2.getDefaultOptions());
    }

    /**
     * The item title is reported as the data id, and the bean title as the column title.
     */
    public void statCategoryClick(String title) {
        new StatEvent2.StatEventBuilder("newClassify").setPageType("wholePage")
                .setPageName(getPageName()).setColumnTitle(mCategoryData.getTitle())
                .setDataType("categoryId").setDataId(title)
                .setPageClass(pageClass).build().report();
    }

    /**
     * Unlike the click event, this checks for a null bean and reports an empty column title in
     * that case.
     */
    @Override
    public void statColoumExposure() {
        new ClassifyStatistics.ClassifyStatisticsBuilder("newClassify").setPageType("wholePage")
                .setDataType("categoryId").setPageName(getPageName())
                .setColumnTitle(mCategoryData != null ? mCategoryData.getTitle() : "")
                .setExposurePageClass(pageClass).build().report();
    }

    /**
     * Only audio cards (type "4") pass an action; every other type passes null.
     */
    public String getAction() {
        if (isAudioCard()) {
            return "audioCat";
        }
        return null;
    }

    public String getActionId(CategoryElement item) {
        // 注：tagId 存储的是 actionId
        return item.getTagId();
    }

    /**
     * Audio cards pass this fixed tag string; every other type passes null.
     */
    public String getActionTag(CategoryElement item) {
        if (isAudioCard()) {
            return ",-1,-1,-1,-1,-1";
        }
        return null;
    }

    public String getPageClass() {
        return pageClass;
    }

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }


    /**
     * Must be called before attachView; the card does not parse its own JSON.
     */
    public void setCategoryData(NativeBookCategoryStyle1ProviderResponseBean.CategoryBean categoryData) {
		mCategoryData = categoryData;
	}
    
}
