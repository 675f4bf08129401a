/*
 * Renders one row of a same-author list grouped by category, either as a title row or as a single
 * book row, as chosen by categoryCardType. A title row needs no parsed data: setCategoryInfo
 * supplies the name and count that attachView writes into the title and, on partner-store
 * channels, into a subtitle. In a book row, parseData replaces the item list with one BookItem,
 * and attachView adds a BookSingleView for it that opens the book detail page when tapped. Book
 * rows report an exposure on every attach and a click on every tap, under the same event name.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.view.BookSingleView;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookItem;

import java.util.List;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;

public class SameAuthorBooksByCategoryCard extends BaseCard {
    private String categoryName = "";
    private int bookCount = 0;
    /**
     * Defaults to the title mode. It must be set before parseData and attachView, because both
     * branch on it.
     */
    private int categoryCardType = SameAuthorBooksByCategoryCard.TYPE_TITLE;

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_BOOK = 1;


    public int getCategoryCardType() {
        return categoryCardType;
    }

    public void setCategoryCardType(int categoryCardType) {
        this.categoryCardType = categoryCardType;
    }

    public SameAuthorBooksByCategoryCard(String fromPage) {
        super(fromPage);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.t0;
    }

    /**
     * Title rows count as ready even with no items, since they draw only the values from
     * setCategoryInfo.
     */
    @Override
    public boolean isDataReady() {
        if (categoryCardType == TYPE_TITLE) return true;
        return super.isDataReady();
    }

    /**
     * In book mode the list is cleared first, so parsing twice leaves one item, not two. The book
     * is read with the alternate format on channels that use it. Title mode ignores the JSON but
     * still reports success.
     */
    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        if (categoryCardType != TYPE_TITLE) {
            List<BaseItem> list = this.getItemList();
            if (list != null) {
                list.clear();
            }
            BookItem bookItem = new BookItem();
            if (ChannelChecker.usesAlternateBookFormat()) {
                bookItem.parseAlternateData(jsonObject);
            } else {
                bookItem.parseData(jsonObject);
            }


            list = this.getItemList();
            list.add(bookItem);
        }
        return true;
    }

    @Override
    public void attachView() {
        List<BaseItem> itemList = this.getItemList();
        LinearLayout container;
        View rootView = getRootView();
        rootView.findViewById(R.id.d2);

        View avoid = (View) rootView.findViewById(R.id.Wg);
        TextView subTitle = (TextView) rootView.findViewById(R.id.Gk);
        View cardSubTitleTopline = rootView.findViewById(R.id.Vg);

        container = (LinearLayout) rootView.findViewById(R.id.U1);
        // Clearing the container keeps repeated attaches from stacking extra book views.
        container.removeAllViews();
        View divider = rootView.findViewById(R.id.v6);
        if (categoryCardType == TYPE_TITLE) {

            TextView itemTitle = (TextView) rootView.findViewById(R.id.Kk);
            itemTitle.setTextColor(BaseApplication.Companion.getInstance().getResources().getColor(R.color.I));
            TextView number = (TextView) rootView.findViewById(R.id.Gk);
            TextView countTv = (TextView) rootView.findViewById(R.id.Ik);
            ImageView tvMoreArrow = (ImageView) rootView.findViewById(R.id.Hk);

            // The count is formatted into a resource string that is appended directly to the name,
            // with no separator added here.
            itemTitle.setText(categoryName + itemTitle.getResources().getString(R.string.I0,bookCount));

            // Divider-style channels hide the count, the arrow and the label, and show the divider
            // above every row except position 0.
            if (ChannelChecker.isDividerStyleChannel()) {
                number.setVisibility(View.GONE);
                tvMoreArrow.setVisibility(View.GONE);
                countTv.setVisibility(View.GONE);

                if (getPosition() == 0) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }

            // Non-partner channels show the view held in avoid; partner-store channels instead
            // show the subtitle with the name and count, plus its top line.
            if (!ChannelChecker.isPartnerStoreChannel()) {
                avoid.setVisibility(View.VISIBLE);
            } else {
                subTitle.setText(String.format(CommonUtility.getStringById(R.string.H0), categoryName, bookCount));
                cardSubTitleTopline.setVisibility(View.VISIBLE);
                subTitle.setVisibility(View.VISIBLE);
            }

        } else {
            // Book rows hide every title-only element, including the divider.
            avoid.setVisibility(View.GONE);
            cardSubTitleTopline.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }

            for (int i = 0; i < itemList.size(); i++) {
                BookSingleView bookView = new BookSingleView(getEvnetListener().getFromActivity());
                container.addView(bookView);
                // The id, the stat params and the event item are captured as finals so the click
                // lambda reports this item's values.
                final long bookId = ((BookItem) itemList.get(i)).getBookId();
                final String statParams = ((BookItem) itemList.get(i)).getStatParams();
                BookItem item = (BookItem) itemList.get(i);
                final StatEvent.StatEventItem eventItem = new StatEvent.StatEventItem();
                eventItem.setDataId(String.valueOf(item.getBookId()));
                eventItem.setStatInfo(item.getStatInfo());
                eventItem.setPosition(i);
                // A tap opens the book detail page with the id, the stat params and a detail page
                // name in the bundle, then reports a click.
                bookView.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
                    bundle.putString("stat_params", statParams);
                    bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");

                    ReaderJumpUtil.jumpToBookDetail(getEvnetListener().getFromActivity(), bundle, 0, true, bookId);

                    new StatEvent2.StatEventBuilder("authorCatBooks")
                            .setColumnId(getColumnId())
                            .setColumnDis(getColumnDis())
                            .setStatItem(eventItem).build().report();
                });
                bookView.setBookData((BookItem) itemList.get(i));

                // Exposure is reported every time the row is attached, not only the first time.
                new ExposureStatEvent.StatEventBuilder("authorCatBooks")
                        .setColumnId(getColumnId())
                        .setColumnDis(getColumnDis())
                        .setStatItem(eventItem).build().report();
            }
        }
    }

    /**
     * Supplies the title-row text. Call it before attachView, since the title reads these fields
     * and otherwise shows an empty name and a count of zero.
     */
    public void setCategoryInfo(String categoryName, int bookCount) {
        this.categoryName = categoryName;
        this.bookCount = bookCount;
    }
}
