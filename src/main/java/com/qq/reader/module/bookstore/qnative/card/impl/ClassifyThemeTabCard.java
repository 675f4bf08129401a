/*
 * Turns the parent's category grid into a theme tag grid. There are more columns and extra right
 * padding, and navigation uses action id "0" with the element's tag id moved into the action tag
 * and the page bundle. ThemeCategoryAdapter shows at most MAX_ITEM cells. When there are more
 * elements, the last cell becomes a "全部" cell that opens a bottom sheet built by getMoreTagView,
 * listing every element. Tapping a tag in either place goes through the inherited
 * gotoDetailClassify.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean.CategoryElement;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.qq.reader.widget.recyclerview.decoration.GridAverageGapItemDecoration;

import java.util.List;

import helpers.FileUtil;

import url.UrlBuilder;

public class ClassifyThemeTabCard extends ClassifyStackTabV2Card {

    private static final String TAG = "ClassifyThemeTabCard";

    /**
     * Caps the number of cells in the main grid. With more elements than this, cell MAX_ITEM - 1
     * (index 14) turns into the "全部" cell.
     */
    private static final int MAX_ITEM = 15;

    protected String categoryName;

    public ClassifyThemeTabCard(String type, boolean isFree) {
        super(type, isFree);
    }

    /**
     * The parent may hide the root or return early, so the root is checked again. Only the right
     * padding changes, to 12dp converted to pixels, and the other sides keep their values.
     */
    @Override
    public void attachView() {
        super.attachView();
        if (getRootView() == null) return;
        getRootView().setPadding(getRootView().getPaddingLeft(),
                getRootView().getPaddingTop(), CommonUtility.dip2px(12f),
                getRootView().getPaddingBottom());
    }

    @NonNull
    @Override
    public Bundle generatePageBundle(CategoryElement element) {
        // Extends the parent's bundle, so the free-store flag, page type and fromPage stay. The
        // tag id is added only when it is non-empty.
        Bundle bundle = super.generatePageBundle(element);

        if (!TextUtils.isEmpty(element.getTagId())) {
            bundle.putString("classify_action_tag", element.getTagId());
        }

        return bundle;
    }

    /**
     * Always "0", for every element; the tag id travels in the action tag instead.
     */
    @Override
    public String getActionId(CategoryElement item) {
        return "0";
    }

    @Override
    public String getActionTag(CategoryElement item) {
        // 因为classify-action-id=0，所以标签id需加入到classify-action-tag
        String tagId = item.getTagId();
        if (!TextUtils.isEmpty(tagId)) {
            return tagId + UrlBuilder.ACTION_TAG_SUFFIX;
        } else {
            return UrlBuilder.ACTION_TAG_SUFFIX;
        }
    }

    /**
     * Builds the bottom-sheet content, which uses a fixed 3 columns whatever the screen size and
     * lists every element without the cap. A tap is ignored if it is a fast repeat; otherwise it
     * navigates and then dismisses the sheet.
     */
    public View getMoreTagView(ReaderBottomSheetDialog dialog) {
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.r1, null);
        TextView tvTitle = view.findViewById(R.id.rl);
        tvTitle.setText(mCategoryData.getTitle());
        RecyclerView recyclerView = view.findViewById(R.id.af);
        recyclerView.setLayoutManager(
                new GridLayoutManager(dialog.getContext(), 3));
        recyclerView.addItemDecoration(
                new GridAverageGapItemDecoration(8, 8, 0, 0));
        BaseQuickAdapter adapter = new BaseQuickAdapter<CategoryElement, BaseViewHolder>(R.layout.n0,
                mCategoryData.getElements()) {
            @Override
            public void convert(BaseViewHolder helper, int position) {
                TextView tvContent = helper.getView(R.id.xk);
                CategoryElement category = mData.get(position);
                tvContent.setText(category.getTitle());
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FileUtil.isFastRepeatClick()) {
                            return;
                        }
                        gotoDetailClassify(category);
                        dialog.dismiss();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Each screen class gets one column more than the parent: 4 medium, 5 large, 3 otherwise.
     */
    @Override
    public int getSpanCount() {
        if (ScreenModeUtils.isMediumScreen()) {
            return 4;
        } else if (ScreenModeUtils.isLargeScreen()) {
            return 5;
        }
        return 3;
    }

    /**
     * Caps the grid at MAX_ITEM cells. With 20 elements, getItemCount returns 15, positions 0 to
     * 13 show elements 0 to 13, and position 14 shows "全部" in place of element 14.
     */
    public class ThemeCategoryAdapter extends BaseQuickAdapter<CategoryElement, BaseViewHolder> {

        public ThemeCategoryAdapter(@Nullable List<CategoryElement> list) {
            super(list);
        }

        /**
         * The layout resource id is used as the view type, so onCreateDefViewHolder can inflate
         * viewType directly: j0 for the overflow cell, k0 for normal cells.
         */
        @Override
        public int getDefItemViewType(int position) {
            if (isOverflowing() && position == MAX_ITEM - 1) {
                return R.layout.j0;
            } else {
                return R.layout.k0;
            }
        }

        @Override
        public int getItemCount() {
            if (isOverflowing()) {
                return MAX_ITEM;
            } else {
                return super.getItemCount();
            }
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Inflates the layout id received as viewType; when there is no context, a null view
            // is passed on.
            return createBaseViewHolder(mContext != null ? LayoutInflater.from(mContext).inflate(viewType, parent, false) : null);
        }

        @Override
        public void convert(BaseViewHolder helper, int position) {

            TextView tvContent = helper.getView(R.id.xk);
            if (isOverflowing() && position == MAX_ITEM - 1) {
                tvContent.setText("全部");
            } else {
                tvContent.setText(mData.get(position).getTitle());
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FileUtil.isFastRepeatClick()) {
                        return;
                    }
                    // The overflow cell opens a bottom sheet rather than navigating. The close
                    // button is made visible and wired only if the inflated content contains it.
                    if (isOverflowing() && position == MAX_ITEM - 1) {
                        ReaderBottomSheetDialog dialog = new ReaderBottomSheetDialog(getEvnetListener().getFromActivity(), com.qq.reader.baseui.R.style.l);
                        View view = getMoreTagView(dialog);
                        dialog.setContentView(view);

                        View closeBtn = view.findViewById(com.qq.reader.bookshelf.export.R.id.D);
                        if (closeBtn != null) {
                            closeBtn.setVisibility(View.VISIBLE);
                            closeBtn.setOnClickListener(v1 -> {
                                dialog.dismiss();
                            });
                        }

                        dialog.show();
                    } else {
                        CategoryElement category = mData.get(position);
                        ClassifyThemeTabCard.this.gotoDetailClassify(category);
                    }
                }

            });
        }

        /**
         * Uses a strict greater-than, so exactly 15 elements fill all 15 cells without an overflow
         * cell.
         */
        public final boolean isOverflowing() {
            return mData != null && mData.size() > MAX_ITEM;
        }

    }

    /**
     * The parent's initView calls this, so the theme card gets the capped adapter instead of the
     * plain grid.
     */
    @Override
    public BaseQuickAdapter<CategoryElement, BaseViewHolder> getClassifyItemAdapter() {
        return new ThemeCategoryAdapter(mCategoryData.getElements());
    }

}
