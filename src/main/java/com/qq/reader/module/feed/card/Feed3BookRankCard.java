/*
 * Shows a feed card of up to three ranked books parsed from JSON and sends taps to a book detail
 * page or to the card's shared more action. parseData refills mBookList, the description, title,
 * tags and stat_params from one JSON object, and accepts the card only when at least three books
 * parsed. attachView binds the first three items to fixed slot layouts and tags each slot with its
 * BookItem, then calls checkClickEnable, which reads those tags to attach listeners. So parseData
 * must run before attachView for books to appear, and slots are only wired once attachView has
 * tagged them. doClick is a second entry path that dispatches on a view's tag to the same detail
 * link or more action.
 */
package com.qq.reader.module.feed.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.feed.data.impl.FeedBaseCard;
import com.tencent.mars.xlog.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.UrlRouter;

/**
 * 3个书籍排行榜的书籍
 */
public class Feed3BookRankCard extends FeedBaseCard {

    /**
     * Turns clicks on by default, so checkClickEnable attaches listeners unless isClickEnable is
     * cleared first; cellId goes straight to the base card.
     */
    public Feed3BookRankCard(String cellId) {
        super(cellId);
        isClickEnable = true;
    }

    private String mDesc;
    private String mTags;
    /**
     * Length of the last books array seen; left unchanged when a JSON object has no books array.
     */
    private int mBookNum;
    /**
     * Final and reused: parseData clears it rather than replacing it, so the reference returned by
     * getmBookList stays valid across reparses.
     */
    private final ArrayList<BookItem> mBookList = new ArrayList<BookItem>();
    /**
     * Tag value setMoreView puts on tv_more; doClick compares String tags against it to recognise
     * the more button.
     */
    private static final String moreViewTag = "more_view_tag";
    private JSONArray mBooks;
    private String mQurl;
    private static final String JSON_KEY_BOOKS = "books";
    private static final String JSON_KEY_TITLE = "title";
    /**
     * Null when stat_params is absent; detail links then carry only bid, with no alg, itemid or
     * statInfo parameters.
     */
    private JSONObject statJson;
    private static final String JSON_KEY_BID = "bid";
    private static final String JSON_KEY_INDEX = "index";
    private static final String JSON_KEY_DESC = "desc";
    private static final String JSON_KEY_TAGS = "tags";
    private static final String JSON_KEY_INFO = "info";
    private static final String JSON_KEY_AUTHOR = "author";
    private static final String JSON_KEY_QURL = "qurl";

    /**
     * Inner (non-static) class, so each item keeps a reference to its card; items end up as view
     * tags that both click paths read.
     */
    public class BookItem{
        public String subtitle = "";
        public String tagLine = "";
        public String coverUrl = "";
        public String bookTitle;
        public String author;
        public long bookId;
        public int bookIndex;
    }

    /**
     * Tags tv_more with moreViewTag so a click reaching doClick through this view runs
     * doMoreViewClick; the cast assumes tv_more is a TextView.
     */
    private void setMoreView(){

        View moreView = ViewUtils.findViewCached(getRootView(), R.id.tv_more);
        if (moreView != null){

            moreView.setTag(R.string.view_tag_key,moreViewTag);

            TextView moreText = (TextView) moreView;
            moreText.setText(R.string.more);
        }
    }




    @Override
    public int getResLayoutId() {
        return R.layout.feed_3book_rank_card;
    }

    /**
     * All three entries are the same id because each lookup runs inside that slot's own layout, so
     * one id finds a different child per slot; the array length of 3 also caps how many books
     * attachView shows.
     */
    private static final int[] imgCoverResIds = new int[]{
            R.id.img_book_cover, R.id.img_book_cover, R.id.img_book_cover};

    private static final int[] tvBookNameResIds = new int[]{
            R.id.tv_book_name, R.id.tv_book_name, R.id.tv_book_name};

    private static final int[] tvBookAuthorResIds = new int[]{
            R.id.tv_book_author, R.id.tv_book_author, R.id.tv_book_author};

    private static final int[] clickableResIds = new int[]{
            R.id.cl_book1, R.id.cl_book2, R.id.cl_book3};

    /**
     * Slot container ids; index i here pairs with index i of mBookList, so the first parsed book
     * lands in cl_book1.
     */
    private static final int[] bookLayoutResIds = new int[]{
            R.id.cl_book1, R.id.cl_book2, R.id.cl_book3};


    @Override
    public void attachView() {
        View rootView = getRootView();

        TextView txtView_title = (TextView) ViewUtils.findViewCached(rootView, R.id.tv_title);
        txtView_title.setText(mTitle);
        txtView_title.setSelected(isClickedStatus());

        TextView txtView_desc = (TextView) ViewUtils.findViewCached(rootView, R.id.tv_desc);
        txtView_desc.setText(mDesc);

        if (mBookList != null && mBookList.size()>0){

            // Shows at most three books: five parsed items give bookCount = min(5, 3) = 3, and two
            // give 2, leaving the third slot untouched.
            int bookCount = mBookList.size()<=imgCoverResIds.length ? mBookList.size() : imgCoverResIds.length;
            for (int i=0; i<bookCount; ++i){
                BookItem bookItem = mBookList.get(i);
                View bookLayout = ViewUtils.findViewCached(rootView, bookLayoutResIds[i]);
                // checkClickEnable and doClick both read this tag, so it has to be set before
                // checkClickEnable runs at the end of this method.
                bookLayout.setTag(R.string.view_tag_key, bookItem);

                ImageView coverImgView = (ImageView) ViewUtils.
                        findViewCached(bookLayout,imgCoverResIds[i]);

                // The cover address is derived from the book id, not from the item's coverUrl
                // field.
                String url = CommonUtility.getBookCoverUrl(bookItem.bookId);

                ImageLoader2.loadImage(coverImgView.getContext(), url,coverImgView, ImageLoader2.getDefaultOptions());

                TextView tvBookName = (TextView) ViewUtils.
                        findViewCached(bookLayout,tvBookNameResIds[i]);

                TextView tvBookAuthor = (TextView) ViewUtils.
                        findViewCached(bookLayout,tvBookAuthorResIds[i]);
                tvBookName.setText(bookItem.bookTitle);
                tvBookAuthor.setText(bookItem.author);
                tvBookAuthor.setVisibility(View.VISIBLE);


                View v = ViewUtils.findViewCached(bookLayout,R.id.layout_book_extra);
                if (v != null){
                    v.setVisibility(View.VISIBLE);
                }
            }
        }

        setMoreView();

        // Runs last because it only wires slots whose BookItem tag the loop above has set.
        this.checkClickEnable();

    }

    @Override
    public void checkClickEnable() {
        // The root never takes clicks itself; only the more area and the book slots respond.
        getRootView().setClickable(false);
        if (isClickEnable){

            View moreView = ViewUtils.findViewCached(getRootView(), R.id.layout_more);

            if (moreView != null){
                moreView.setClickable(true);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doMoreViewClick();
                    }
                });
            }

            for (int i = 0; i < bookLayoutResIds.length; ++i){
                View layoutView = ViewUtils.findViewCached(getRootView(), bookLayoutResIds[i]);

                // Slots with no layout or no BookItem tag, such as the third slot when only two
                // books were bound, get no listener.
                if (layoutView == null)
                    continue;
                BookItem item = (BookItem) layoutView.getTag(R.string.view_tag_key);
                if(item == null){
                    continue;
                }
                // The listener keeps the item read just now; a later change to the slot's tag is
                // only used once checkClickEnable runs again.
                layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            String bookId = String.valueOf(item.bookId);
                            if (!TextUtils.isEmpty(bookId)) {

                                try {
                                    StringBuilder uri = new StringBuilder();

                                    String statinfo = statJson == null ? "" : statJson.
                                            toString();
                                    // Example: bid 123 with stat_params {"alg":"a","itemid":"x"}
                                    // gives the scheme plus
                                    // nativepage/book/detail?bid=123&alg=a&itemid=x&statInfo= and
                                    // the URL-encoded JSON; alg and itemid are appended unencoded,
                                    // and a missing key appends an empty value.
                                    uri.append(DeviceUtils.getUniteScheme()).append(
                                            "nativepage/book/detail?").append("bid=").append(bookId);
                                    if (statJson != null){
                                        uri.append("&alg=").append(statJson.optString("alg"));
                                        uri.append("&itemid=").append(statJson.optString("itemid"));
                                        uri.append("&statInfo=").append(URLEncoder.encode(statinfo,"utf-8"));
                                    }
                                    String qurl = uri.toString();
                                    Log.d("qurl",qurl);
                                    UrlRouter.openUrl(getEvnetListener().getFromActivity(),qurl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    }
                });
            }
        }
    }

    public String getDesc(){
        return mDesc;
    }

    /**
     * Returns the raw tags string taken from the JSON, not a view tag.
     */
    public String getTag(){
        return mTags;
    }

    /**
     * Resets and refills the card from one JSON object, returning true only when at least three
     * books parsed; any exception makes it return false.
     */
    @Override
    public boolean parseData(JSONObject jsonObject) {
        Log.d("testStatR",""+jsonObject.toString());
        try {

            // Cleared first so a reparse never appends to books from an earlier call.
            mBookList.clear();
            mDesc = jsonObject.optString(JSON_KEY_DESC);

            mBooks = jsonObject.optJSONArray(JSON_KEY_BOOKS);

            statJson = jsonObject.optJSONObject("stat_params");

            mTags = jsonObject.optString(JSON_KEY_TAGS);

            mTitle = jsonObject.optString(JSON_KEY_TITLE);
            mQurl = jsonObject.optString(JSON_KEY_QURL);
            // A missing or non-array books value leaves mBooks null, so the method falls through
            // to return false with the other fields already overwritten.
            if (mBooks != null){

                mBookNum = mBooks.length();

                for(int i=0; i<mBookNum; ++i){

                    BookItem item = new BookItem();
                    // optLong yields 0 when bid is absent; an element that is not a JSON object
                    // makes optJSONObject return null, the chained call throws, and the catch
                    // returns false.
                    item.bookId = mBooks.optJSONObject(i).optLong(JSON_KEY_BID);
                    item.bookIndex = mBooks.optJSONObject(i).optInt(JSON_KEY_INDEX);
                    item.bookTitle = mBooks.optJSONObject(i).optString(JSON_KEY_TITLE);
                    item.author = mBooks.optJSONObject(i).optString(JSON_KEY_AUTHOR);
                    mBookList.add(item);

                }

                // Example: three or more entries accept the card, while two entries reach the
                // final return false even though mBookList now holds them.
                if (mBookList.size()>=3)
                    return true;
            }
        } catch (Exception e) {
            Log.d("testStatR","Exception");
            e.printStackTrace();
            return false;
        }
        Log.d("testStatR","before return false");
        return false;
    }

    /**
     * Dispatches on the view's tag: a BookItem opens its detail page and logs a click, the more
     * tag or an untagged layout_more view runs doMoreViewClick, and any other tag only gets the
     * selection flash at the end.
     */
    public void doClick(View v) {

        if (v == null){
            return;
        }

        Object reminder = v.getTag(R.string.view_tag_key);
        if (reminder != null){
            if (reminder instanceof BookItem){
                BookItem book = (BookItem) reminder;
                String bookId = String.valueOf(book.bookId);
                if (!TextUtils.isEmpty(bookId)) {

                    try {
                        StringBuilder uri = new StringBuilder();

                        String statinfo = statJson == null ? "" : statJson.toString();
                        uri.append(DeviceUtils.getUniteScheme()).append(
                                "nativepage/book/detail?").append("bid=").append(bookId);
                        if (statJson != null){
                            uri.append("&alg=").append(statJson.optString("alg"));
                            uri.append("&itemid=").append(statJson.optString("itemid"));
                            uri.append("&statInfo=").append(URLEncoder.encode(statinfo,"utf-8"));
                        }
                        String qurl = uri.toString();
                        Log.d("qurl",qurl);
                        UrlRouter.openUrl(getEvnetListener().getFromActivity(),qurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Sits outside the try block, so the click event is logged even when building or
                // opening the link failed.
                Map<String, String> map = new HashMap<String, String>();
                map.put("event_feed_click", getStatString());
                StatisticsManager.getInstance();
                StatisticsManager.statEvent("event_feed_click", map);

            }else if(reminder instanceof String){
                if (moreViewTag.equals((String)reminder)){
                    doMoreViewClick();
                }
            }
        }else{
            if (v.getId() == R.id.layout_more){
                doMoreViewClick();
            }
        }


        // Marks the view selected for 100 ms as press feedback; this runs for every non-null view,
        // including those whose tag matched nothing.
        v.setSelected(true);
        v.postDelayed(() -> v.setSelected(false), 100);
    }

    /**
     * Passes false to the base card's feed-click handling; both the layout_more listener and
     * doClick's more branches end here.
     */
    private void doMoreViewClick(){
        super.doOnFeedClicked(false);
    }



    /**
     * Returns the live list itself, not a copy, so a caller's changes alter what attachView binds
     * next.
     */
    public ArrayList<BookItem> getmBookList() {
        return mBookList;
    }
}
