/*
 * Shows a home-page column of four audiobooks and reports when they are seen or tapped. shouldShow
 * fills in the column title, a "more" button, one large entry for the first book and three small
 * entries for books 1 to 3. It returns false and binds nothing when there are fewer than four
 * books. Binding also stores a listen-page URL on each bound book, and the click handlers later
 * route to that URL, so clicks depend on shouldShow having run first. exposeItem reports the
 * column, the more button and up to four book exposures. Each click handler routes through
 * UrlRouter when it can and then reports the click.
 */
package app.audiobook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.DataItemBean;
import com.qq.reader.audiobook.home.bean.DataItemBookBean;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

import app.ad.route.UrlRouter;
import app.audiostat.AudioStatHelper;
import stat.AudioStatReporter;
import app.bookstore.base.BaseDataItem;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;

public class FourBooksItem extends BaseDataItem<DataItemBean> {

    /**
     * Reports the column and more-button exposures once, then one book exposure per slot with
     * index 0 to 3. A list of two books, for example, reports indexes 0 and 1 only. Nothing is
     * reported when data or its book list is null.
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemBookBean> bookList = data.getLbookList();
        if (bookList == null) {
            return;
        }
        AudioStatReporter.reportMoreExposure("J_018", this);
        AudioStatReporter.reportColumnExposure("J_015", this);
        for (int i = 0; i < 4; i++) {
            if (i >= bookList.size()) {
                break;
            }
            DataItemBookBean book = bookList.get(i);
            // Only books flagged isXmly send their cpadId as album_id; other books send an empty
            // map.
            HashMap<String, String> params = new HashMap<>();
            if(book.isXmly()){
                params.put("album_id",book.getCpadId());
            }
            AudioStatReporter.reportBookExposure("J_016", this, "adid", book.getMediaBookId(), i,params);
            //喜马拉雅
            if(book.isXmly()){
                // Xmly books also get a separate album exposure stamped with the current
                // wall-clock time in milliseconds.
                XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(book.getCpadId(), System.currentTimeMillis(), 0, 3));
            }
        }
    }

    /**
     * Binds all four slots and returns true. It returns false without touching any view when
     * holderRef or data is null or there are fewer than four books. Books past the fourth are
     * ignored.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef != null && data != null) {
            final BaseViewHolder baseViewHolder = (BaseViewHolder) holderRef.get();
            final List<DataItemBookBean> bookList = data.getLbookList();
            if (bookList == null || bookList.size() < 4) return false;
            TextView title = baseViewHolder.getView(R.id.n3);
            title.setVisibility(View.VISIBLE);
            title.setText(data.getTitle());
            AudioStatHelper.setupTitle(baseViewHolder);

            // The activity is read once here and captured by every click lambda; when it is null
            // the handlers skip routing but still report the click.
            Activity where = getActivity();
            baseViewHolder.getView(R.id.u).setOnClickListener(v -> onMoreClick(where, v)); // 更多

            final int coverId = R.id.C;
            final DataItemBookBean book = bookList.get(0);
            // Overwrites the book's qurl with its listen-page URL; the click handlers route to
            // this value.
            book.setQurl(JumpParamsBuilder.buildListenPageUrl(book.getMediaBookId()));
            // Child ids repeat in every slot and are told apart by the container id passed as the
            // second argument.
            ImageView bookCoverImg = baseViewHolder.getView(R.id.V0, coverId);
            String imgUrl = CommonUtility.getAudioCoverUrl(book.getMediaBookId(), 4);
            // An empty cover URL leaves the ImageView with whatever image it already had.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader2.loadImage(bookCoverImg, imgUrl);
            }
            TextView audioBookListenCount = baseViewHolder.getView(R.id.K2, coverId); // 热度
            TextView audioBookName = baseViewHolder.getView(R.id.s3, coverId); // 书名
            TextView audioBookIntro = baseViewHolder.getView(R.id.H2, coverId); // 简介
            TextView tvTag1 = baseViewHolder.getView(R.id.tv_tag1, coverId); // 共多少章
            TextView tvTag2 = baseViewHolder.getView(R.id.tv_tag2, coverId); // 分类
            audioBookListenCount.setText(DataItemElement.getListenerCount(book.getListenCount()));
            audioBookName.setText(book.getTitle());
            audioBookIntro.setText(book.getIntro());
            TextView audioBookAnchor = baseViewHolder.getView(R.id.r2, coverId);
            audioBookAnchor.setText(book.getAnchor());
            if (!TextUtils.isEmpty(book.getCategoryName())) {
                tvTag2.setVisibility(View.VISIBLE);
                tvTag2.setText(book.getCategoryName());
            } else {
                tvTag2.setVisibility(View.GONE);
            }
            if (book.getChapterCount() > 0) {
                tvTag1.setVisibility(View.VISIBLE);
                // The chapter count is inserted into the R.string.x template as its plain decimal
                // string, e.g. 120 becomes "120".
                tvTag1.setText(String.format(BaseApplication.getInstance().getString(R.string.x), book.getChapterCount() + ""));
            } else {
                tvTag1.setVisibility(View.GONE);
            }
            baseViewHolder.getView(coverId).setOnClickListener(v -> onBookClick(book, where, v));

            // The large slot shows neither a divider nor bottom space.
            AudioStatHelper.setDividerVisible(baseViewHolder, coverId, false);
            AudioStatHelper.setBottomSpaceVisible(baseViewHolder, coverId, false);

            // Slots 1 to 3 take books 1 to 3 and the containers named cover_book1 to cover_book3.
            // Their clicks report positions 1 to 3, after the large slot's 0.
            for (int i = 1; i < 4; i++) {
                final int x = i;
                final DataItemBookBean subBook = bookList.get(i);
                subBook.setQurl(JumpParamsBuilder.buildListenPageUrl(subBook.getMediaBookId()));
                // cover views are looked up by their resource name
                int coverId2 = CommonUtility.getResIdByName("cover_book" + (i), R.id.class);
                ImageView moreBookCoverImg = baseViewHolder.getView(R.id.V0, coverId2);
                String imgUrl2 = CommonUtility.getAudioCoverUrl(bookList.get(i).getMediaBookId(), 4);
                if (!TextUtils.isEmpty(imgUrl2)) {
                    ImageLoader2.loadImage(moreBookCoverImg, imgUrl2);
                }
                TextView audioBookListenCount2 = baseViewHolder.getView(R.id.K2, coverId2);
                TextView audioBookName2 = baseViewHolder.getView(R.id.s3, coverId2);
                TextView status2 = baseViewHolder.getView(R.id.p3, coverId2); // 分类

                audioBookListenCount2.setText(DataItemElement.getListenerCount(subBook.getListenCount()));
                audioBookName2.setText(subBook.getTitle());
                // The category is set even when empty, because the small slots have no visibility
                // toggle.
                status2.setText(subBook.getCategoryName());
                baseViewHolder.getView(coverId2).setOnClickListener(v -> onBookClickAt(subBook, where, x, v));
            }
            return true;
        }
        return false;
    }

    /**
     * Routes to the column's own qurl, which shouldShow does not overwrite, then reports the more
     * click whether or not routing happened.
     */
    private void onMoreClick(Activity where, View v) {
        if (UrlRouter.canRoute(data.getQurl())) {
            if (where != null) {
                UrlRouter.route(where, data.getQurl());
            }
        }
        AudioStatReporter.reportMoreClick("J_019", this);
    }

    /**
     * 查看书籍
     */
    private void onBookClick(DataItemBookBean book, Activity where, View v) {
        // Routing needs both a routable qurl and a non-null activity; the click report with
        // position 0 is sent either way.
        if (UrlRouter.canRoute(book.getQurl())) {
            if (where != null) {
                UrlRouter.routeWithParams(where, book.getQurl(), JumpParamsBuilder.buildBookParams(book));
            }
        }
        AudioStatReporter.reportBookClick("J_017", this, "adid", book.getMediaBookId(), 0);
    }

    //position  1 2 3
    private void onBookClickAt(DataItemBookBean book, Activity where, int position, View v) {
        if (UrlRouter.canRoute(book.getQurl())) {
            if (where != null) {
                UrlRouter.routeWithParams(where, book.getQurl(), JumpParamsBuilder.buildBookParams(book));
            }
        }
        AudioStatReporter.reportBookClick("J_017", this, "adid", book.getMediaBookId(), position);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.u;
    }
}
