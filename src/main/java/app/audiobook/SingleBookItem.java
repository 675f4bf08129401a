/*
 * Shows a single audiobook entry in one of two layouts and reports when it is seen or tapped. The
 * constructor derives two flags from the style code. One selects a price variant shown in the
 * cover_book2 container, otherwise a tag variant in cover_book1 is used. The other adds a relative
 * date to the tag variant. shouldShow hides the unused container, binds the shared fields, then
 * either the prices or the tags and date, and attaches a click that routes to the listen-page URL
 * it has just stored on the book. exposeItem sends one exposure carrying the item's index and Xmly
 * fields.
 */
package app.audiobook;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.DataItemBookBean;
import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.audiobook2.DisplayFormatter;
import stat.AudioStatReporter;
import app.bookstore.base.BaseDataItem;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;

public class SingleBookItem extends BaseDataItem<DataItemBookBean> {

    /**
     * Must be non-null, because the constructor calls equals on it.
     */
    public String styleCode;
    /**
     * The base time passed to DisplayFormatter.formatRelativeDate along with the book's create
     * time.
     */
    public long referenceTime;

    /**
     * True only for style codes 21053 and 21054; selects the price variant.
     */
    public boolean isDiscountStyle = false;

    /**
     * True only for style code 20921. It matters only in the tag variant, since the price branch
     * never reads it.
     */
    public boolean showCreateTime = false;

    /**
     * Both flags are computed once here; changing styleCode later does not recompute them.
     */
    public SingleBookItem(String styleCode, long referenceTime) {
        this.styleCode = styleCode;
        this.referenceTime = referenceTime;
        // these style codes use the price layout instead of the tag layout
        if (styleCode.equals("21053") || styleCode.equals("21054")) {
            isDiscountStyle = true;
        } else {
            isDiscountStyle = false;
        }
        if (styleCode.equals("20921")) {
            showCreateTime = true;
        } else {
            showCreateTime = false;
        }
    }

    @Override
    public void exposeItem() {
        // Reports nothing when data is null. Otherwise it sends one exposure with the item index,
        // plus an album exposure stamped with the current time for Xmly books.
        super.exposeItem();
        if (data == null) {
            return;
        }
        AudioStatReporter.reportSingleBookExposure("J_021", this, "adid", data.getMediaBookId(), index, data.isXmly(), data.getCpadId());
        //喜马拉雅
        if (data.isXmly()) {
            XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(data.getCpadId(), System.currentTimeMillis(), 0, 3));
        }
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Returns false without binding when holderRef or data is null; otherwise it binds one
        // variant and returns true.
        if (holderRef != null && data != null) {
            final BaseViewHolder baseViewHolder = (BaseViewHolder) holderRef.get();
            final DataItemBookBean book = data;
            if (book == null) return false;
            int coverId = R.id.cover_book1;
            ViewGroup cover1 = baseViewHolder.getView(coverId);
            ViewGroup cover2 = baseViewHolder.getView(R.id.cover_book2);
            // Exactly one container ends up visible, and coverId then names it, so every later
            // child lookup and the click listener target the variant on screen.
            if (isDiscountStyle) {
                cover1.setVisibility(View.GONE);
                cover2.setVisibility(View.VISIBLE);
                coverId = R.id.cover_book2;
            } else {
                cover1.setVisibility(View.VISIBLE);
                cover2.setVisibility(View.GONE);
            }
            book.setQurl(JumpParamsBuilder.buildListenPageUrl(book.getMediaBookId()));

            ImageView bookCoverImg = baseViewHolder.getView(R.id.V0, coverId);
            String imgUrl = CommonUtility.getAudioCoverUrl(book.getMediaBookId(), 4);
            if (!TextUtils.isEmpty(imgUrl)) {
                // cover urls ending in "jpg" are loaded without their extension
                if (imgUrl.endsWith("jpg")) {
                    // The cut is at the last dot in the URL, e.g. "a/b/cover.jpg" is loaded as
                    // "a/b/cover".
                    imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("."));
                }
                ImageLoader2.loadImage(bookCoverImg, imgUrl);
            }
            TextView audioBookListenCount = baseViewHolder.getView(R.id.K2, coverId);
            TextView audioBookName = baseViewHolder.getView(R.id.s3, coverId);
            TextView audioBookIntro = baseViewHolder.getView(R.id.H2, coverId);
            audioBookListenCount.setText(DataItemElement.getListenerCount(book.getListenCount()));
            audioBookName.setText(book.getTitle());
            audioBookIntro.setText(book.getIntro());
            TextView audioBookAnchor = baseViewHolder.getView(R.id.r2, coverId);
            audioBookAnchor.setText(book.getAnchor());

            if (isDiscountStyle) {
                // The original price is bound only when its view is found in the container.
                TextView originPrice = baseViewHolder.getView(R.id.a3, coverId);
                TextView discountPrice = baseViewHolder.getView(R.id.J2, coverId);
                if (originPrice != null) {
                    originPrice.setText(String.format(BaseApplication.getInstance().getString(R.string.w), book.getOriginalPrice()));
                    // setFlags replaces all of the paint's flags, leaving only strike-through and
                    // anti-aliasing on, so the original price is drawn crossed out.
                    originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
                // When getIsLimited() equals 1, the fixed R.string.o text is shown instead of a
                // price; any other value shows the formatted discount price.
                if (book.getIsLimited() == 1) {
                    discountPrice.setText(BaseApplication.getInstance().getString(R.string.o));
                } else {
                    discountPrice.setText(String.format(BaseApplication.getInstance().getString(R.string.w), book.getDiscountPrice()));
                }
            } else {
                TextView tvTag1 = baseViewHolder.getView(R.id.tv_tag1, coverId);
                TextView tvTag2 = baseViewHolder.getView(R.id.tv_tag2, coverId);
                if (!TextUtils.isEmpty(book.getCategoryName())) {
                    tvTag2.setVisibility(View.VISIBLE);
                    tvTag2.setText(book.getCategoryName());
                } else {
                    tvTag2.setVisibility(View.GONE);
                }
                if (book.getChapterCount() > 0) {
                    tvTag1.setVisibility(View.VISIBLE);
                    // Unlike the four-book column, the chapter count here goes through
                    // DataItemElement.getListenerCount before it is inserted into the R.string.x
                    // template.
                    tvTag1.setText(String.format(BaseApplication.getInstance().getString(R.string.x), DataItemElement.getListenerCount(book.getChapterCount())));
                } else {
                    tvTag1.setVisibility(View.GONE);
                }
                // The date view is looked up without a container id, so it is searched across the
                // whole item rather than inside coverId.
                TextView audioBookDate = baseViewHolder.getView(R.id.x);
                if (showCreateTime) {
                    String createTime = DisplayFormatter.formatRelativeDate(referenceTime, book.getCreateTime());
                    View lineBack = baseViewHolder.getView(R.id.o0, coverId);
                    View lineCircle = baseViewHolder.getView(R.id.n0, coverId);
                    // With a date, both separator views are hidden; without one, lineBack is shown
                    // instead. lineCircle stays hidden in both cases, and either separator may be
                    // missing from the layout.
                    if (!TextUtils.isEmpty(createTime)) {
                        audioBookDate.setVisibility(View.VISIBLE);
                        audioBookDate.setText(createTime);
                        if (lineCircle != null) {
                            lineCircle.setVisibility(View.GONE);
                        }
                        if (lineBack != null) {
                            lineBack.setVisibility(View.GONE);
                        }
                    } else {
                        audioBookDate.setVisibility(View.GONE);
                        if (lineCircle != null) {
                            lineCircle.setVisibility(View.GONE);
                        }
                        if (lineBack != null) {
                            lineBack.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Style codes other than 20921 never show the date.
                    audioBookDate.setVisibility(View.GONE);
                }

            }


            Activity where = getActivity();
            // The listener routes with the captured book but reports data's media id and the
            // item's index as they are at click time.
            baseViewHolder.getView(coverId).setOnClickListener(v -> {
                if (UrlRouter.canRoute(book.getQurl())) {
                    if (where != null) {
                        UrlRouter.routeWithParams(where, book.getQurl(), JumpParamsBuilder.buildBookParams(book));
                    }
                }
                AudioStatReporter.reportSingleBookClick("J_022", this, "adid", data.getMediaBookId(), index);
            });

            return true;
        }
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.x;
    }
}
