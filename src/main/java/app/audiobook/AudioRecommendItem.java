/*
 * Binds one recommended audio entry into the single card slot of its layout. shouldShow fills in
 * the cover, listen count, title, intro, anchor and two optional tags, and points the card click
 * at the entry's link. It also reports a stat event each time it binds. The builder supplies
 * moduleId and moduleIndex at construction.
 */
package app.audiobook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookstore.base.BaseDataItem;
import app.audiobook2.DisplayFormatter;
import app.ad.route.ReaderJumpUtil;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.bean.AudioDetailRecommendListResponseBean;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

public class AudioRecommendItem extends BaseDataItem<AudioDetailRecommendListResponseBean.AudioRecBean> {
    public String moduleId;
    public long moduleIndex;
    public boolean isExposed = false;
    public boolean isLoaded;

    public AudioRecommendItem(String moduleId, long moduleIndex) {
        this.moduleId = moduleId;
        this.moduleIndex = moduleIndex;
        this.isLoaded = false;
    }


    /**
     * Counts of 100 or more are formatted by DisplayFormatter.formatCount. Anything lower,
     * including 0 or a negative value, shows the literal "100", so a count of 37 displays as
     * "100".
     */
    public void setListenCount(long count, TextView txtListenCount) {
        if (count >= 100) {

            txtListenCount.setText(String.valueOf(new StringBuilder()
                    .append(DisplayFormatter.formatCount(count)).toString()));
        } else {
            txtListenCount.setText("100");
        }
    }

    /**
     * The link is taken from getAdid() and opened with this item's activity. An empty value makes
     * the click do nothing.
     */
    private void openAd(AudioDetailRecommendListResponseBean.AudioRecBean recBean, View view) {
        String jumpUrl = recBean.getAdid();

        if (!TextUtils.isEmpty(jumpUrl)) {
            ReaderJumpUtil.openUrl(getActivity(), jumpUrl);
        }
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Binding needs both a view holder reference and data; without them nothing is touched and
        // false is returned.
        if (this.holderRef != null && this.data != null) {
            final Activity activity = getActivity();
            BaseViewHolder viewHolder = holderRef.get();

            final AudioDetailRecommendListResponseBean.AudioRecBean reCmdBean = data;

            if (reCmdBean == null) {

                return false;
            }

            // Every view below is looked up inside the cover_book1 container, so this layout uses
            // one slot only.
            ViewGroup itemView = viewHolder.getView(R.id.cover_book1);
            if (itemView != null) {
                getActivity();
            }
            itemView.setVisibility(View.VISIBLE);

            ImageView imgBookCover = viewHolder.getView(R.id.iv_cover, R.id.cover_book1);
            String strCover = reCmdBean.getCoverUrl();
            // The cover is loaded only for a non-empty URL; otherwise the image view keeps its
            // current content.
            if (!TextUtils.isEmpty(strCover)) {
                ImageLoader2.loadImage(activity, strCover, imgBookCover);
            }


            TextView txtListenCount = viewHolder.getView(R.id.tv_listen_count, R.id.cover_book1);

            TextView txtBookTitle = viewHolder.getView(R.id.tv_book_name, R.id.cover_book1);
            TextView txtDescription = viewHolder.getView(R.id.tv_desc, R.id.cover_book1);


            // The listen count arrives as a string. A null or non-numeric value throws here, which
            // is logged and leaves the count text unchanged, while binding continues.
            try {

                long listenCount = Long.parseLong(reCmdBean.getListenCount());
                setListenCount(listenCount, txtListenCount);
            } catch (Exception e) {
                Log.d("Long", " err " + e.getMessage());

            }
            txtBookTitle.setText(reCmdBean.getTitle());
            txtDescription.setText(reCmdBean.getIntro());

            final TextView txtPublisher = viewHolder.getView(R.id.tv_anchor, R.id.cover_book1);

            txtPublisher.setText(reCmdBean.getAnchorName());


            TextView txtTag1 = viewHolder.getView(R.id.tv_tag1, R.id.cover_book1);
            TextView txtTag2 = viewHolder.getView(R.id.tv_tag2, R.id.cover_book1);

            // The second tag shows the subcategory name and is hidden when that name is empty.
            if (!TextUtils.isEmpty(reCmdBean.getSubcategoryName())) {
                txtTag2.setVisibility(View.VISIBLE);
                txtTag2.setText(reCmdBean.getSubcategoryName());
            } else {
                txtTag2.setVisibility(View.GONE);
            }
            // The first tag shows the chapter count, passed through
            // DataItemElement.getListenerCount and chapter_count_format. A count of 0 hides the
            // tag.
            if (reCmdBean.getAllAudioChapters() != 0) {


                txtTag1.setVisibility(View.VISIBLE);

                txtTag1.setText(String.format(BaseApplication.getInstance().getString(R.string.chapter_count_format), DataItemElement.getListenerCount(reCmdBean.getAllAudioChapters())));

            } else {
                txtTag1.setVisibility(View.GONE);
            }


            // The lambda captures the bean bound now, so a click opens the link of the data shown
            // at this bind.
            viewHolder.getView(R.id.cover_book1).setOnClickListener(
                    (View.OnClickListener) view -> openAd(reCmdBean, view));


            // Items of this CP also get an album exposure record
            boolean isThird = "2000000804".equals(String.valueOf(data.getCpid()));
            // This event fires on every successful bind, not once per item. album_id is filled
            // only for the matching CP and is an empty string otherwise.
            new StatEvent.StatEventBuilder("DetailPage_listen").setAction("FindSimilar")
                    .setKey("adid")
                    .setValue(reCmdBean.getAdid())
                    .addParam("album_id", isThird ? reCmdBean.getCpadid() : "")
                    .build()
                    .report();
            if (isThird) {
                XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(reCmdBean.getCpadid(), System.currentTimeMillis(), 0.0, 3));
            }

            return true;
        }

        return false;
    }


    @Override
    public void exposeItem() {
        // This adds nothing beyond the base exposure handling.
        super.exposeItem();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_audio_recommend;
    }
}
