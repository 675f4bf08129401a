/*
 * Binds a card of up to six books, laid out as two rows of three slots, from the elements of a
 * DataItemBean into a view holder, and reports exposure and click statistics for it. shouldShow
 * does all the binding. It first fills the card header, then walks the six slots, filling each
 * one's label, cover, title, summary and tags and attaching a click listener. setData runs before
 * any binding and hands the element list to BookmarkPopupHelper.shuffleElements for single-type
 * sorts. The positions reported by exposeItem and onBookClick are therefore indexes into the list
 * as it stands after setData.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.utils.BookStoreTracker;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.BookstoreCardHelper;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;

import java.util.List;

public class ColumnBookDataItem extends BaseDataItem<DataItemBean> {

    /**
     * Static, so one value is shared by every instance. shouldShow resets it to 0 on each
     * successful null check, and nothing else in this class reads it.
     */
    public static int currentColumnIndex = 1;

    @Override
    public int getLayoutRes() {
        return R.layout.item_column_books;
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null) {
            return false;
        }
        currentColumnIndex = 0;
        BaseViewHolder baseViewHolder = holderRef.get();
        List<DataItemElement> elements = data.getElements();
        if (elements == null || elements.isEmpty()) {
            return false;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        //设置标题
        BookstoreCardHelper.bindRankCardDefault("", this, activity, baseViewHolder.getView(R.id.title_layout),
                baseViewHolder.getView(R.id.tv_title), baseViewHolder.getView(R.id.iv_title),
                baseViewHolder.getView(R.id.title_more), true);

        //设置标题文字或图标
        bindTitle(baseViewHolder, activity);

        /**
         * 设置2行3列，总共6本书籍的数据
         */
        View oneTwoThreeRowLayout = baseViewHolder.getView(R.id.row_first);
        View fourFiveSixRowLayout = baseViewHolder.getView(R.id.row_second);
        // The second row is hidden as a whole when fewer than four books exist. For example, with
        // 3 elements row_second is GONE and only slots 0 to 2 are filled.
        fourFiveSixRowLayout.setVisibility(elements.size() < 4 ? View.GONE : View.VISIBLE);

        // Slots 0 to 2 are looked up in row_first and slots 3 to 5 in row_second. The expression i
        // % 3 + 1 picks cover_book1 to cover_book3 inside the chosen row, so i = 4 maps to
        // cover_book2 of the second row. Slots past elements.size() are set GONE, and slots in use
        // are set VISIBLE again, because a reused holder keeps the visibility from its previous
        // bind.
        for (int i = 0; i < 6; i++) {
            View bookLayout = null;
            if (i <= 2) {
                bookLayout = oneTwoThreeRowLayout.findViewById(CommonUtility.getIdByName("cover_book" + (i % 3 + 1), R.id.class));
            } else {
                bookLayout = fourFiveSixRowLayout.findViewById(CommonUtility.getIdByName("cover_book" + (i % 3 + 1), R.id.class));
            }
            if (i >= elements.size()) {
                bookLayout.setVisibility(View.GONE);
                continue;
            } else {
                bookLayout.setVisibility(View.VISIBLE);
            }

            DataItemElement dataItem = elements.get(i);

            //书籍标签
            TextView mTvBookLabel = bookLayout.findViewById(R.id.tv_book_label);
            if (!TextUtils.isEmpty(dataItem.getLable())) {
                mTvBookLabel.setVisibility(View.VISIBLE);
                mTvBookLabel.setText(dataItem.getLable());
                CardViewHelper.setVipTag(mTvBookLabel, dataItem.getLable());
            } else {
                mTvBookLabel.setVisibility(View.GONE);
            }

            //书籍封面
            ImageView mIvBookCover = bookLayout.findViewById(R.id.iv_cover);
            // Requires getImg() to be non-null with at least one entry. Otherwise the index access
            // throws out of shouldShow.
            ImageLoader2.loadImage(mIvBookCover, dataItem.getImg()[0], BookStoreEnum.H2V3_NEW);

            TextView mTvBookTitle = bookLayout.findViewById(R.id.tv_book_title);
            TextView mTvBookDesc = bookLayout.findViewById(R.id.tv_book_desc);
            TextView mTvBookTag1 = bookLayout.findViewById(R.id.tv_tag1);
            TextView mTvBookTag2 = bookLayout.findViewById(R.id.tv_tag2);
            //书籍标题
            mTvBookTitle.setText(dataItem.getTitle());

            //书籍简介
            if (!TextUtils.isEmpty(dataItem.getPushName())) {
                // A non-empty push name takes precedence over the element's content as the summary
                // text.
                mTvBookDesc.setText(dataItem.getPushName());
            } else {
                mTvBookDesc.setText(dataItem.getContent());
            }

            //根据标题行数来改变简介的行数 如果标题一行可以显示完就显示2行简介，如果标题要2行显示就1行简介
            StaticLayout layout = new StaticLayout(dataItem.getTitle(), mTvBookTitle.getPaint(),
                    CommonUtility.dp2px(139), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            // Titles needing two or more lines are shown on two lines.
            if (layout.getLineCount() >= 2) {
                // The line count comes from a StaticLayout measured with the title's own paint at
                // a fixed 139dp width, not from the TextView's laid-out width. A title that wraps
                // at 139dp therefore gets 2 lines and the summary 1.
                mTvBookTitle.setMaxLines(2);
                mTvBookDesc.setMaxLines(1);
            } else {
                mTvBookTitle.setMaxLines(1);
                mTvBookDesc.setMaxLines(2);
            }


            //书籍类别
            String dataItemCategory = dataItem.getCategory();
            String firstCategoryText = null;
            String secondCategoryText = null;

            if (!TextUtils.isEmpty(dataItemCategory)) {
                // Only the first two comma-separated parts are used. For example,
                // "Urban,Romance,Drama" gives "Urban" and "Romance", and the third part is
                // dropped.
                String[] categoryArray = dataItemCategory.split(",");
                if (categoryArray.length > 0) {
                    firstCategoryText = categoryArray[0];
                }
                if (categoryArray.length > 1) {
                    secondCategoryText = categoryArray[1];
                }
            }


            //有customizedLabel时显示customizedLabel，否则显示第一个类别
            String customizedLabel = dataItem.getCustomizedLabel();
            // Tag 1 is always made visible. Its text is the first category, or null when there is
            // no category and no customized label.
            mTvBookTag1.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(customizedLabel)) {
                mTvBookTag1.setTextColor(CommonUtility.getColor(R.color.text_category));
                mTvBookTag1.setText(firstCategoryText);
            } else {
                // A customized label gets a fixed text color, while a category uses the theme's
                // text_category color.
                mTvBookTag1.setTextColor(Color.parseColor("#B67E2F"));
                boolean needCut = false;
                // 检测字节数是否达到24字节 达到的话执行截取操作
                if (customizedLabel.getBytes().length >= 24) {
                    needCut = true;
                }
                // The length test counts bytes in the platform default charset, not characters. A
                // cut label is shown as its first 7 characters plus an ellipsis, whatever its
                // original length.
                if (needCut) {
                    mTvBookTag1.setText(customizedLabel.substring(0, 7) + "…");
                } else {
                    mTvBookTag1.setText(customizedLabel);
                }
            }

            //设置第二个类别
            if (secondCategoryText != null) {
                // The second category is prefixed with a " · " separator. Otherwise the text is
                // cleared, so a reused slot does not keep an earlier book's category.
                mTvBookTag2.setText(" · " + secondCategoryText);
            } else {
                mTvBookTag2.setText("");
            }

            // i changes on each pass, so a per-iteration copy is captured for the lambda. Each
            // listener then reports its own slot index.
            int currentIndex = i;
            bookLayout.setOnClickListener(v -> {
                onBookClick(dataItem, activity, currentIndex, v);
            });
        }

        // The tracker is attached only after every slot is bound, and only on the path that
        // returns true.
        BookStoreTracker.attachItem(baseViewHolder.itemView, this);
        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();

        if (data == null) {
            return;
        }

        List<DataItemElement> elements = data.getElements();
        if (elements == null) {
            return;
        }
        ItemStatReporter.reportExposeKeyed("", this);
        ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, "column");
        // Exposure is reported once for the card, then once per book with its list index. The loop
        // is capped at six to match the number of slots shouldShow fills.
        for (int i = 0; i < elements.size(); i++) {
            if (i >= 6) {
                return; // 栏目下最多展示6本书
            }
            DataItemElement dataItem = elements.get(i);
            ItemStatReporter.reportExposeWithPos("", this, "bid", String.valueOf(dataItem.getId()), i); // 书籍卡片曝光
            // Requires holderRef to be set; it is dereferenced on every iteration.
            BookStoreTracker.reportShown(holderRef.get().itemView, this, "jingxuan_bid_column_shown", String.valueOf(dataItem.getId()));
        }
    }

    private void onBookClick(DataItemElement dataItem, Activity activity, int index, View v) {
        // The click statistic below is sent whether or not the router accepts the URL.
        if (UrlRouter.canJump(dataItem.getQurl())) {
            UrlRouter.jump(activity, dataItem.getQurl());
        }
        // 书籍卡片点击
        ItemStatReporter.sendItemStat("", this, "bid", String.valueOf(dataItem.getId()), index, null, null, "column");
    }

    public final void bindTitle(BaseViewHolder baseViewHolder, Activity activity) {
        // An icon takes precedence over the text title. Only the first icon URL is loaded.
        String[] title_icon = getData().getTitleIcon();
        TextView title_text = baseViewHolder.getView(R.id.tv_title);
        ImageView title_image = baseViewHolder.getView(R.id.iv_title);

        if (title_icon == null || title_icon.length == 0) {
            title_text.setVisibility(View.VISIBLE);
            title_text.setText(getData().getTitle());
            title_image.setVisibility(View.GONE);
        } else {
            title_text.setVisibility(View.GONE);
            title_image.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, title_icon[0], title_image);
        }
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);

        // Runs after the base class stores the bean, so shouldShow sees the list as left by
        // shuffleElements.
        if (data != null && BookmarkPopupHelper.isSingleType(data.getBookSort())) {
            BookmarkPopupHelper.shuffleElements(data.getElements());
        }
    }

    @Override
    public long getItemId() {
        // Returns the current time in milliseconds, so calls made at different moments return
        // different ids.
        return System.currentTimeMillis();
    }
}
