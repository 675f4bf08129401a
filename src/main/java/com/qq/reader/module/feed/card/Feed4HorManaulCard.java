/*
 * Shows a manually curated feed card of up to four books, parsed through JsonParser into a
 * FeedManualHorBean. parseData takes the column name and push name as the title and description
 * and converts each book list entry into a ManualBook in mBooks. attachView binds the first four
 * entries to the slot views, hides scores and empty slots, and reports column exposure. doClick
 * opens the clicked book's qurl with statistics attached and records a click event. Whether the
 * card counts as parsed depends on the device channel and on how many books were read.
 */
package com.qq.reader.module.feed.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.feed.bean.FeedManualHorBean;
import com.qq.reader.module.feed.card.view.FeedTitleView;
import com.tencent.mars.xlog.Log;

import app.ad.route.UrlRouter;
import json.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Feed4HorManaulCard extends FeedMultiClickBaseCard {

    private final ArrayList<View> views;
    private final int[] bookContainerIds;
    private final List<ManualBook> mBooks;
    private FeedManualHorBean mBean;
    private String mDesc;
    /**
     * Final and set to BOOK_TYPE_NORMAL, so covers are always built from the book id.
     */
    private final int mBookType = BOOK_TYPE_NORMAL;
    private List<FeedManualHorBean.BookListBean> mList;

    /**
     * Built only in parseData, which fills bookId, title, author and qurl; the three statistics
     * ids keep their empty defaults.
     */
    public class ManualBook {
        public String title;
        public String author;
        public String qurl;
        public long bookId;
        public String itemId = "";//内容id
        public String algInfo = "";//推荐算法数据
        public String extInfoId = "";//内容扩展数据id
    }

    public static final int BOOK_TYPE_NORMAL = 0;//小说
    public static final int BOOK_TYPE_AUDIO = 1;//听书
    public static final int BOOK_TYPE_COMIC = 2;//漫画

    public Feed4HorManaulCard(String cardRootName) {
        super(cardRootName);

        bookContainerIds = new int[]{R.id.cl_book1, R.id.cl_book2, R.id.cl_book3, R.id.cl_book4};

        views = new ArrayList<>();

        mBooks = new ArrayList<>();
        isClickEnable = false;
    }

    @Override
    public ArrayList<View> getViews() {
        return views;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.feed_card_list_subitem_books_group_v2;
    }

    @Override
    public void attachView() {
        // 标题
        FeedTitleView titleLayout = (FeedTitleView) ViewUtils.findViewCached(getRootView(), R.id.title);
        titleLayout.setTitle(mTitle, mDesc);

        ViewGroup booksContainer = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.books_container);
        // Cleared so that each attach lists exactly the four slot views.
        if (views.size() > 0) {
            views.clear();
        }

        for (int i = 0; i < 4; i++) {
            ManualBook book = null;
            if (mBooks.size() > 0 && mBooks.size() > i) {
                book = mBooks.get(i);
            }

            ViewGroup bookView = (ViewGroup) ViewUtils.findViewCached(booksContainer, bookContainerIds[i]);
            views.add(bookView);

            ImageView coverView = (ImageView) ViewUtils.findViewCached(bookView, R.id.book_cover);
            TextView titleView = (TextView) ViewUtils.findViewCached(bookView, R.id.book_title);
            TextView authorView = (TextView) ViewUtils.findViewCached(bookView, R.id.book_author);
            TextView score = (TextView) ViewUtils.findViewCached(bookView, R.id.book_score);
            // Scores are hidden in every slot, including empty ones.
            score.setVisibility(View.GONE);

            //如果数据被刷新
            if (book != null) {
                ManualBook data = (ManualBook) bookView.getTag(R.string.tag_book_data);
                // ManualBook does not override equals, so rebinding is skipped only when the same
                // instance is already on the tag.
                if (data == null || !data.equals(book)) {
                    bookView.setVisibility(View.VISIBLE);
                    String coverUrl = "";
                    if (mBookType == BOOK_TYPE_NORMAL) {
                        //小说
                        coverUrl = CommonUtility.getCoverUrl(book.bookId);
                    } else {
                        coverUrl = "";
                    }

                    ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), coverUrl, coverView, ImageLoader2.getDefaultOptions());
                    titleView.setText(book.title);
                    authorView.setText(book.author);

                    // doClick reads this tag back to get the clicked book's qurl.
                    bookView.setTag(R.string.tag_book_data, book);
                }
            } else {
                // For example, on Honor or Huawei parsing stops at three books, which leaves the
                // fourth slot hidden.
                bookView.setVisibility(View.GONE);
            }
        }
        // Runs after every attach, including attaches that rebind nothing.
        statColoumExposure();
    }

    @Override
    public void doClick(View v) {
        if (v == null) {
            return;
        }
        Object item = v.getTag(R.string.tag_book_data);

        try {
            JSONObject statObj = new JSONObject();
            statObj.put("itemid", mBooks.get(getClickIndex()).itemId);
            statObj.put("alg", mBooks.get(getClickIndex()).algInfo);
            statObj.put("ext_info_id", mBooks.get(getClickIndex()).extInfoId);
            Log.d("testFeed", "Feed4HorManaulCard " + (item == null ? "null" : ((ManualBook) item).qurl));
            if (item != null && item instanceof ManualBook && ((ManualBook) item).qurl != null) {
                try {
                    String qurl = ((ManualBook) item).qurl + "&statInfo="
                            + URLEncoder.encode(statObj.toString(), "utf-8");
                    UrlRouter.openUrl(getEvnetListener().getFromActivity(), qurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            v.setSelected(true);
            v.postDelayed(() -> v.setSelected(false), 100);

            Map<String, String> map = new HashMap<>();
            map.put("event_feed_click", getStatString(getClickIndex()));
            StatisticsManager.getInstance();
            StatisticsManager.statEvent("event_feed_click", map);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean parseData(JSONObject jsonObject) {
        mBean = JsonParser.fromJson(jsonObject.toString(), FeedManualHorBean.class);
        if (null == mBean) {
            return false;
        }
        mDesc = mBean.getColumnInfo().getPushName();
        mList = mBean.getBookList();
        mTitle = mBean.getColumnInfo().getColumnName();
        if (null != mList) {
            for (int i = 0; i < mList.size(); i++) {
                ManualBook manualBook = new ManualBook();
                manualBook.bookId = Long.parseLong(mList.get(i).getExt_info().getBid());
                manualBook.title = mList.get(i).getExt_info().getBookTitle();
                manualBook.author = mList.get(i).getExt_info().getAuthor();
                manualBook.qurl = mList.get(i).getExt_info().getQurl();
                mBooks.add(manualBook);
                // For example, on Honor with five entries the loop returns true right after the
                // third book is added.
                if (!ChannelChecker.isOppo() && !ChannelChecker.isVivo()) {
                    if (ChannelChecker.isHonorOrHuawei() && mBooks.size() >= 3) {
                        return true;
                    }
                } else if (mBooks.size() >= 4) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the push name set by parseData, or null before parseData has run.
     */
    public String getDesc() {
        return mDesc;
    }

    /**
     * Builds itemId|algInfo|pos|extInfoId; because parseData leaves the ids empty, position 1
     * gives ||1| here.
     */
    private String getStatString(int pos) {
        String result = mBooks.get(pos).itemId + "|" + mBooks.get(pos).algInfo + "|" + pos;
        String extInfoId = mBooks.get(pos).extInfoId;
        if (TextUtils.isEmpty(extInfoId)) extInfoId = "";
        result = result + "|" + extInfoId;
        return result;
    }
}
