/*
 * Renders a module of exactly three audio books: a title, a "more" link, and three slots with
 * cover, listen count, name and an info or price line. The content of that line depends on compact
 * mode and the module's origin value. Clicks open routed URLs and report stats. exposeItem reports
 * module, column and per-book exposures. isCompact is fixed by the constructor, and
 * HomeDataItemBuilder uses the compact form for category 2, type 3.
 */
package app.audiobook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import app.bookstore.base.BaseDataItem;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;
import app.audiostat.AudioStatHelper;
import stat.AudioStatReporter;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.DataItemBean;
import com.qq.reader.audiobook.home.bean.DataItemBookBean;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.TextViewDel;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class BookListItem extends BaseDataItem<DataItemBean> {


    @Override
    public int getLayoutRes() {
        return R.layout.item_book_list;
    }




    /**
     * Opens the module's qurl when it is valid and an activity exists. The J_019 click is reported
     * in either case.
     */
    private void onMoreClick(Activity activity,View view) {
        String url = data.getQurl();
        if (UrlRouter.isValidUrl(url) && activity != null) {
            UrlRouter.openUrl(activity, url);
        }
        AudioStatReporter.reportModuleClick("J_019", this);
    }


    /**
     * position is the 0-based slot index. The qurl opened here is the listen-page URL written into
     * the book during shouldShow.
     */
    private void onBookClick(final DataItemBookBean book, Activity activity, int position, View view) {
        if (UrlRouter.isValidUrl(book.getQurl()) && activity != null) {
            UrlRouter.openUrlWithParams(activity, book.getQurl(), JumpParamsBuilder.buildBookParams(book));
        }
        AudioStatReporter.reportItemClick("J_017", this, "adid", book.getMediaBookId(), position);
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (this.holderRef == null || this.data == null) {
            return false;
        }
        BaseViewHolder viewHolder = holderRef.get();
        final Activity activity = getActivity();

        final List<DataItemBookBean> lbookList = this.data.getLbookList();

        // At least three books are required. Only the first three are shown, and any further
        // entries are ignored.
        if (lbookList == null || lbookList.size() < 3) {
            return false;
        }

        TextView txtModuleTitle = viewHolder.getView(R.id.tv_module_title);
        txtModuleTitle.setVisibility(View.VISIBLE);
        txtModuleTitle.setText(data.getTitle());


        AudioStatHelper.bindHeader(viewHolder);


        viewHolder.getView(R.id.layout_more).setOnClickListener((View.OnClickListener) view -> this.onMoreClick(activity, view));

        // i runs from 1 to 3 to match the slot id names, while index = i - 1 picks the list entry.
        // For example, slot cover_book2 shows lbookList.get(1).
        for (int i = 1; i < 4; i++) {

            final int index = i - 1;
            final DataItemBookBean book = lbookList.get(index);
            // This overwrites the book's own qurl with a listen-page URL built from its media book
            // id. The bean itself is changed, and onBookClick relies on that URL.
            book.setQurl(JumpParamsBuilder.buildListenPageUrl(book.getMediaBookId()));

            // the slot views are resolved by their id names cover_book1..cover_book3
            String tag = "cover_book" + i;
            int id = CommonUtility.getResIdByName(tag, R.id.class);

            ImageView imgBook = viewHolder.getView(R.id.iv_cover, id);
            View stamp = viewHolder.getView(R.id.layout_stamp, id);
            ImageView stampImage = viewHolder.getView(R.id.iv_stamp, id);

            TextView txtType = viewHolder.getView(R.id.tv_stamp, id);
            TextView txtListenCount = viewHolder.getView(R.id.tv_listen_count, id);
            TextView txtBookName = viewHolder.getView(R.id.tv_book_name, id);
            TextViewDel txtOriginPrice = viewHolder.getView(R.id.tv_origin_price, id);
            TextView txtDiscountPrice = viewHolder.getView(R.id.tv_discount_price, id);

            // A non-numeric media book id makes Long.valueOf throw. The exception leaves
            // shouldShow, and slots bound before it keep their content.
            long bid = Long.valueOf(book.getMediaBookId());
            String imgUrl = CommonUtility.getCoverUrlByBid(bid, 4);
            if (!TextUtils.isEmpty(imgUrl)) {

                ImageLoader2.loadImage(imgBook,imgUrl);
            }

            txtListenCount.setText(DataItemElement.getListenerCount( book.getListenCount()));
            txtBookName.setText(book.getTitle());

            // There are four display cases. Compact mode shows the badge and the chapter count.
            // Origin 20924 shows the category name, and origin 20923 shows the chapter count, both
            // without the badge. Any other origin shows a struck-through original price plus a
            // discount line.
            if (this.isCompact) {
                stamp.setVisibility(View.VISIBLE);
                AudioStatHelper.bindCoverBadge(i,stampImage,txtType);
                txtOriginPrice.setText( String.format(BaseApplication.getInstance().getString(R.string.chapter_count_format), DataItemElement.getListenerCount(book.getChapterCount())));
                txtDiscountPrice.setVisibility(View.GONE);
            } else if (data.getOrigin() == 20924) {
                stamp.setVisibility(View.GONE);
                txtDiscountPrice.setVisibility(View.GONE);
                txtOriginPrice.setText(book.getCategoryName());

            } else if (data.getOrigin() == 20923) {
                stamp.setVisibility(View.GONE);
                txtDiscountPrice.setVisibility(View.GONE);
                txtOriginPrice.setText( String.format(BaseApplication.getInstance().getString(R.string.chapter_count_format), DataItemElement.getListenerCount(book.getChapterCount())));

            } else {
                stamp.setVisibility(View.GONE);
                txtDiscountPrice.setVisibility(View.VISIBLE);
                txtOriginPrice.setText(String.format(BaseApplication.getInstance().getString(R.string.price_format), book.getOriginalPrice()));
                txtOriginPrice.setDelete(true);
                // A limited book shows the limited_price text. Otherwise origin 21054 formats the
                // discount with price_format, and other origins show the raw discount string.
                if (book.getIsLimited() == 1) {
                    txtDiscountPrice.setText(BaseApplication.getInstance().getString(R.string.limited_price));
                } else {
                    if (String.valueOf(data.getOrigin()).equals("21054")){
                        txtDiscountPrice.setText(String.format(BaseApplication.getInstance().getString(R.string.price_format),book.getDiscountPrice()));
                    }else {
                        txtDiscountPrice.setText(book.getDiscountPrice());
                    }
                }
            }


            // Each listener captures its own book and index, so a tap on slot 3 reports position
            // 2.
            viewHolder.getView(id).setOnClickListener(
                    (View.OnClickListener) view -> this.onBookClick(book, activity, index, view));

        }

        return true;
    }


    @Override
    public void exposeItem() {
        super.exposeItem();
        // Unlike shouldShow, this needs no minimum count. A list of two books reports two item
        // exposures at positions 0 and 1, after the module and column exposures.
        if (data == null) {
            return;
        }

        List<DataItemBookBean> lbookList = data.getLbookList();
        if (lbookList == null) {
            return;
        }
        AudioStatReporter.reportModuleExposure("J_018", this);
        AudioStatReporter.reportColumnExposure("J_015", this);


        for (int i = 0; i < 3; i++) {
            if (i >= lbookList.size()) {
                break;
            }

            DataItemBookBean book = lbookList.get(i);
            HashMap<String, String> params = new HashMap<>();
            // Books flagged by isXmly add an album_id parameter and also send an album exposure
            // record with the current time.
            if (book.isXmly()) {
                params.put("album_id", book.getCpadId());
            }
            AudioStatReporter.reportItemExposureWithExtras("J_016", this, "adid", book.getMediaBookId(), i, params);

            if (book.isXmly()) {
                XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(book.getCpadId(), System.currentTimeMillis(), 0.0, 3));
            }
        }

    }

    /**
     * The default form is non-compact; HomeDataItemBuilder uses it for category 1, type 2.
     */
    public BookListItem() {
        this.isCompact = false;
    }

    public BookListItem(boolean isCompact) {
        this.isCompact = isCompact;
    }

    public boolean isCompact;

}
