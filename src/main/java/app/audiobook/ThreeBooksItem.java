/*
 * Shows a home-page column of three equal-sized audiobook entries and reports when they are seen
 * or tapped. shouldShow fills in the column title, a "more" button and three entries, putting
 * books 0 to 2 into containers cover_book1 to cover_book3. It returns false when fewer than three
 * books exist. Binding stores a listen-page URL on each of those books for the click handlers to
 * route to. exposeItem reports the column, the more button and up to three book exposures, and
 * each click handler reports the click after routing when it can.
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

public class ThreeBooksItem extends BaseDataItem<DataItemBean> {

    /**
     * Exposure indexes run 0 to 2 and stop early on a shorter list; nothing is reported when data
     * or its list is null.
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
        for (int i = 0; i < 3; i++) {
            if (i >= bookList.size()) {
                break;
            }
            DataItemBookBean book = bookList.get(i);
            // Only Xmly books send their cpadId as album_id, and they also get an album exposure
            // stamped with the current time.
            HashMap<String, String> params = new HashMap<>();
            if(book.isXmly()){
                params.put("album_id",book.getCpadId());
            }
            AudioStatReporter.reportBookExposure("J_016", this, "adid", book.getMediaBookId(), i,params);
            //喜马拉雅
            if(book.isXmly()){
                XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(book.getCpadId(), System.currentTimeMillis(), 0, 3));
            }
        }
    }

    /**
     * Returns false without binding when holderRef or data is null or the list has fewer than
     * three books; books after the third are ignored.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef != null && data != null) {
            final BaseViewHolder baseViewHolder = (BaseViewHolder) holderRef.get();
            final List<DataItemBookBean> bookList = data.getLbookList();
            if (bookList == null || bookList.size() < 3) return false;
            TextView title = baseViewHolder.getView(R.id.n3);
            title.setVisibility(View.VISIBLE);
            title.setText(data.getTitle());
            AudioStatHelper.setupTitle(baseViewHolder);

            // Captured by every click lambda; a null activity skips routing, but the click is
            // still reported.
            Activity where = getActivity();
            baseViewHolder.getView(R.id.v).setOnClickListener(v -> onMoreClick(where, v)); // 更多

            // The loop index i picks the container cover_book{i}, while the book comes from i - 1,
            // so container 1 holds book 0. Clicks report i - 1, matching exposure indexes 0 to 2.
            for (int i = 1; i < 4; i++) {
                final int x = i;
                final DataItemBookBean subBook = bookList.get(x - 1);
                subBook.setQurl(JumpParamsBuilder.buildListenPageUrl(subBook.getMediaBookId()));
                // cover views are looked up by their resource name
                int coverId2 = CommonUtility.getResIdByName("cover_book" + (i), R.id.class);
                // Child ids repeat in every container and are resolved inside the container given
                // as the second argument.
                ImageView moreBookCoverImg = baseViewHolder.getView(R.id.V0, coverId2);
                String imgUrl2 = CommonUtility.getAudioCoverUrl(subBook.getMediaBookId(), 4);
                // An empty cover URL leaves the ImageView's current image in place.
                if (!TextUtils.isEmpty(imgUrl2)) {
                    ImageLoader2.loadImage(moreBookCoverImg, imgUrl2);
                }
                TextView audioBookListenCount2 = baseViewHolder.getView(R.id.K2, coverId2);
                TextView audioBookName2 = baseViewHolder.getView(R.id.s3, coverId2);
                TextView audioBookIntro2 = baseViewHolder.getView(R.id.H2, coverId2);
                TextView tvTag1 = baseViewHolder.getView(R.id.tv_tag1, coverId2);
                TextView tvTag2 = baseViewHolder.getView(R.id.tv_tag2, coverId2);

                audioBookListenCount2.setText(DataItemElement.getListenerCount(subBook.getListenCount()));
                audioBookName2.setText(subBook.getTitle());
                audioBookIntro2.setText(subBook.getIntro());
                TextView audioBookAnchor2 = baseViewHolder.getView(R.id.r2, coverId2);
                audioBookAnchor2.setText(subBook.getAnchor());
                if (!TextUtils.isEmpty(subBook.getCategoryName())) {
                    tvTag2.setVisibility(View.VISIBLE);
                    tvTag2.setText(subBook.getCategoryName());
                } else {
                    tvTag2.setVisibility(View.GONE);
                }
                if (subBook.getChapterCount() > 0) {
                    tvTag1.setVisibility(View.VISIBLE);
                    tvTag1.setText(String.format(BaseApplication.getInstance().getString(R.string.x), DataItemElement.getListenerCount(subBook.getChapterCount())));
                } else {
                    tvTag1.setVisibility(View.GONE);
                }
                baseViewHolder.getView(coverId2).setOnClickListener(v -> onBookClickAt(subBook, where, x - 1, v));
                // Dividers show under the first two entries and are hidden under the last one.
                if (i == 3) {
                    AudioStatHelper.setDividerVisible(baseViewHolder, coverId2, false);
                } else {
                    AudioStatHelper.setDividerVisible(baseViewHolder, coverId2, true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Routes to the column's own qurl, which shouldShow does not set, and reports the more click
     * even when routing is skipped.
     */
    private void onMoreClick(Activity where, View v) {
        if (UrlRouter.canRoute(data.getQurl())) {
            if (where != null) {
                UrlRouter.route(where, data.getQurl());
            }
        }
        AudioStatReporter.reportMoreClick("J_019", this);
    }

    //position  0 1 2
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
        return R.layout.r;
    }
}
