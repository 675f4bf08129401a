/*
 * Renders a feed card holding up to four horizontally arranged books, each with a cover, title,
 * author, optional score and optional discount tag. parseData turns the JSON data array into
 * BooksGroupBook entries appended to mBooks. attachView binds the card title and the first four
 * entries to the four slot views. doClick reads the same list through getClickIndex to open the
 * book's qurl and record a click event. The slot views collected by attachView are exposed through
 * getViews, and each slot keeps its bound book as a view tag so that an unchanged slot is not
 * rebound. The cover source depends on mBookType, which is set through setBookType and read on
 * each attachView.
 */
package com.qq.reader.module.feed.card;

import settings.ClassifyStatistics;

import android.content.res.ColorStateList;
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
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.feed.card.view.FeedTitleView;
import com.qq.reader.module.feed.loader.FeedDiscountCache;
import com.tencent.mars.xlog.Log;

import app.ad.route.UrlRouter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Feed4HorBooksGroupCard extends FeedMultiClickBaseCard {

    private static final String JSON_BOOKS = "books";
    private static final String JSON_SLOGAN = "slogan";
    private static final String JSON_BID = "bid";

    private static final String JSON_BOOK_ID = "bid";
    private static final String JSON_BOOK_TITLE = "title";
    private static final String JSON_BOOK_AUTHOR = "author";
    private static final String JSON_BOOK_QURL = "Qurl";
    private static final String JSON_BOOK_ICONURL = "iconUrl";
    private static final String JSON_BOOK_INDEX = "index";
    private static final String JSON_BOOK_SCORE = "score";

    private String title;
    private int imageHeight;
    private String intro;
    private String slogan;
    private String bid;
    /**
     * Selects the cover source in attachView: BOOK_TYPE_NORMAL builds the URL from bookId, and any
     * other value uses the parsed cover field.
     */
    private int mBookType = BOOK_TYPE_NORMAL;

    /**
     * Slot views in slot order, rebuilt on every attachView and empty until the first attach.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Resource ids of the four slot containers; index i is slot i and shows book i of mBooks.
     */
    private int[] bookContainerIds = new int[]{R.id.cl_book1,R.id.cl_book2,R.id.cl_book3,R.id.cl_book4};
    /**
     * Cached result of computeSpace; zero means it has not been computed yet.
     */
    private int eachSpace = 0;

    private List<BooksGroupBook> mBooks = new ArrayList<>();

    /**
     * One parsed entry of the card's data array, filled from ext_info in parseData and stored as
     * the slot view's tag so attachView can tell whether a slot already shows it.
     */
    public class BooksGroupBook{
        public String title;
        public String author;
        public String qurl;
        public String cover;
        public long bookId;
        public String score;
        public String itemId = "";//内容id
        public String algInfo = "";//推荐算法数据
        public String extInfoId = "";//内容扩展数据id
        public int displayDiscount;

        public void init(){}
    }

    public static final int BOOK_TYPE_NORMAL = 0;//小说
    public static final int BOOK_TYPE_AUDIO = 1;//听书
    public static final int BOOK_TYPE_COMIC = 2;//漫画

    public Feed4HorBooksGroupCard(NativeBasePage page, String cardRootName) {
        super(page, cardRootName);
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
        titleLayout.setTitle(title, intro);

        ViewGroup booksContainer = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.books_container);
        // Cleared first so repeated attaches keep exactly four entries instead of appending
        // another four.
        if (views.size() > 0){
            views.clear();
        }

        //默认4个格子
        for(int i=0; i<4; i++){
            BooksGroupBook book = null;
            // Slots past the end of mBooks keep book null and are hidden below; for example, three
            // parsed books leave the fourth slot hidden.
            if (mBooks.size()>0 && mBooks.size() > i){
                book = mBooks.get(i);
            }

            ViewGroup bookView = (ViewGroup) ViewUtils.findViewCached(booksContainer, bookContainerIds[i]);
            views.add(bookView);

            ImageView coverView = (ImageView) ViewUtils.findViewCached(bookView, R.id.book_cover);
            TextView titleView = (TextView) ViewUtils.findViewCached(bookView, R.id.book_title);
            TextView authorView = (TextView) ViewUtils.findViewCached(bookView, R.id.book_author);
            TextView score = (TextView) ViewUtils.findViewCached(bookView, R.id.book_score);
            View tagBg = ViewUtils.findViewCached(bookView, R.id.cl_tag);
            ImageView tagIcon = (ImageView) ViewUtils.findViewCached(bookView, R.id.book_discount_icon);
            TextView tagText = (TextView) ViewUtils.findViewCached(bookView, R.id.tv_tag);

            // 获取折扣信息
            TextView discountTv = (TextView) ViewUtils.findViewCached(bookView, R.id.book_discount);
            //如果数据被刷新
            if(book != null){
                BooksGroupBook data = (BooksGroupBook) bookView.getTag(R.string.tag_book_data);
                // BooksGroupBook does not override equals, so rebinding is skipped only when the
                // slot already holds this very instance; a fresh parse creates new instances and
                // forces a full rebind.
                if(data == null || !data.equals(book)){
                    bookView.setVisibility(View.VISIBLE);
                    String coverUrl = "";
                    // Normal books get a cover URL built from the book id; other types use the
                    // parsed cover field.
                    if(mBookType == BOOK_TYPE_NORMAL){
                        //小说
                        coverUrl = CommonUtility.getCoverUrl(book.bookId);
                    }else {
                        coverUrl = book.cover;
                    }

                    ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), coverUrl, coverView, ImageLoader2.getDefaultOptions());
                    titleView.setText(book.title);
                    authorView.setText(book.author);

                    // The tag marks the slot as bound to this book and is also what doClick reads
                    // back to find the qurl.
                    bookView.setTag(R.string.tag_book_data,book);
                    score.setText(book.score);
                    // isEmpty is true for both null and empty strings, so a book without a score
                    // hides the score view.
                    score.setVisibility(TextUtils.isEmpty(book.score)? View.GONE : View.VISIBLE);

                    //设置书籍折扣
                    tagBg.setVisibility(View.GONE);
                    discountTv.setVisibility(View.GONE);
                    // The discount comes from FeedDiscountCache, keyed by the decimal book id
                    // rather than by displayDiscount; a missing key gives optInt's 0, which shows
                    // nothing.
                    int bookDiscount=FeedDiscountCache.getDiscounts().optInt(String.valueOf(book.bookId));
                    // Only values 1 through 99 are shown; 0 and 100 or more leave both views
                    // hidden.
                    if(bookDiscount>0&&bookDiscount<100){
                        if(bookDiscount>0&&bookDiscount<100){
                            // The channel picks the widget: Oppo and Vivo get the tinted ellipse
                            // tag, Honor and Huawei get the logo-backed discountTv, and other
                            // channels show no discount.
                            if(ChannelChecker.isOppo() || ChannelChecker.isVivo()){
                                tagBg.setVisibility(View.VISIBLE);
                                tagIcon.setVisibility(View.GONE);
                                tagText.setTextColor(CommonUtility.getColor(R.color.white));
                                tagText.setBackgroundResource(R.drawable.bg_book_ellipse_tag);
                                tagText.setBackgroundTintList(ColorStateList.valueOf(CommonUtility.getColor(R.color.fc4)));
                                // Whole tens print as an integer and other values with one
                                // decimal: 80 gives 8 and 85 gives 8.5, each followed by the
                                // discount_unit string.
                                if(bookDiscount%10==0){
                                    tagText.setText((bookDiscount/10)+ CommonUtility.getString(R.string.discount_unit));
                                }else {
                                    tagText.setText((bookDiscount/10.0)+ CommonUtility.getString(R.string.discount_unit));
                                }
                            }else if(ChannelChecker.isHonorOrHuawei()){
                                discountTv.setVisibility(View.VISIBLE);
                                discountTv.setBackgroundResource(R.drawable.book_discount_logo);
                                if(bookDiscount%10==0){
                                    discountTv.setText((bookDiscount/10)+ CommonUtility.getString(R.string.discount_unit));
                                }else {
                                    discountTv.setText((bookDiscount/10.0)+ CommonUtility.getString(R.string.discount_unit));
                                }
                            }
                        }
                    }
                }
            }else{
                // Slots with no book are hidden, and the tag they already carry is left as it is.
                bookView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect on the next attachView; a slot that already holds the same book instance is not
     * rebound, so it keeps its old cover.
     */
    public void setBookType(int type){
        mBookType = type;
    }

    /**
     * When ClassifyStatistics.testEnabled is set, replaces the title and appends three
     * BooksGroupBook entries whose fields keep their defaults, so attachView shows three slots and
     * hides the fourth.
     */
    private void buildTestData(){
        if (ClassifyStatistics.testEnabled) {
            title = "测试用数据";
            for (int i = 0;i <3; i++) {
                BooksGroupBook book = new BooksGroupBook();
                book.init();
                mBooks.add(book);
            }
        }
    }

    /**
     * Returns the horizontal gap between items, computed once and cached in eachSpace: the screen
     * width, minus the card border padding on both sides, minus three item sizes, split into four
     * gaps. With a 1080 px width, a 30 px border and 300 px items this gives (1080 - 60 - 900) / 4
     * = 30. A result of 0 looks uncomputed, so it is recomputed on every call.
     */
    private int computeSpace(){
        //不为0时直接返回
        if (eachSpace!=0){
            return eachSpace;
        }
        int itemSpace = CommonUtility.toPixel(BaseApplication.Companion.getInstanceOrNull().getResources().getDimension(R.dimen.card_four_hor_books_item_height));
        //(屏幕宽度 - 卡片两侧的边框 - 3个item的宽度) / 4
        int space = (BaseApplication.Companion.getInstanceOrNull().getResources().getDisplayMetrics().widthPixels
                - CommonUtility.toPixel(
                BaseApplication.Companion
                    .getInstanceOrNull()
                    .getResources()
                    .getDimension(R.dimen.padding_card_border))
                * 2
                - itemSpace * 3) / 4;
        return eachSpace = space;
    }

    @Override
    public boolean parseData(JSONObject jsonData) throws Exception {
        if(jsonData==null)return false;
        try{
            title = jsonData.optString("title");
            intro = jsonData.optString("intro");

            JSONArray  books = jsonData.optJSONArray("data");
            if(books != null && books.length() > 0){
                for (int i=0;i<books.length();i++){
                    BooksGroupBook book = new BooksGroupBook();
                    JSONObject obj = books.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (obj == null){
                        continue;
                    }
                    book.itemId = obj.optString("item_id");
                    book.algInfo = obj.optString("alg_info");
                    // Entries without ext_info are dropped, so mBooks indices count only the kept
                    // entries, not positions in the array.
                    if(obj.has("ext_info")){
                        JSONObject extInfo = obj.optJSONObject("ext_info");
                        book.author = extInfo.optString("author");
                        book.qurl = extInfo.optString("qurl");
                        book.title = extInfo.optString("bookTitle");
                        book.cover = extInfo.optString("cover");
                        book.bookId = extInfo.optLong("bid");
                        book.score = extInfo.optString("score");
                        book.extInfoId = extInfo.optString("info_id");
                        book.displayDiscount = extInfo.optInt("displayDiscount");
                        mBooks.add(book);
                    }
                }
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public void doClick(View v) {
        if(v == null) {
            return;
        }
        Object item = v.getTag(R.string.tag_book_data);
        
        try {
            JSONObject statObj = new JSONObject();
            statObj.put("itemid", mBooks.get(getClickIndex()).itemId);
            statObj.put("alg", mBooks.get(getClickIndex()).algInfo);
            statObj.put("ext_info_id", mBooks.get(getClickIndex()).extInfoId);
            Log.d("testFeed","Feed4HorBooksGroupCard " + (item==null?"null":((BooksGroupBook)item).qurl));
            if (item != null && item instanceof BooksGroupBook && ((BooksGroupBook)item).qurl != null) {
                // Failures while encoding or opening the URL are caught here, so the highlight and
                // the statistics event still run.
                try {
                    // The stat object is encoded as UTF-8 and appended as a statInfo query
                    // parameter after the existing qurl.
                    String qurl = ((BooksGroupBook)item).qurl + "&statInfo="
                            + URLEncoder.encode(statObj.toString(), "utf-8");
                    UrlRouter.openUrl(getEvnetListener().getFromActivity(), qurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Marks the view selected, then clears it after 100 ms as brief click feedback.
            v.setSelected(true);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setSelected(false);
                }
            }, 100);
            
            Map<String, String> map = new HashMap<>();
            // The value is the pipe-joined string from getStatString for the same click index.
            map.put("event_feed_click", getStatString(getClickIndex()));
            StatisticsManager.getInstance();
            StatisticsManager.statEvent("event_feed_click", map);
        }catch (Exception e){
            Log.d("TAG", e.getMessage());
        }
    }

    /**
     * Joins itemId, algInfo, position and extInfoId with pipes; position 2 with ids a and b and no
     * extInfoId gives a|b|2| with an empty last field.
     */
    private String getStatString(int pos) {
        String result = mBooks.get(pos).itemId + "|" + mBooks.get(pos).algInfo + "|" + pos;
        String extInfoId = mBooks.get(pos).extInfoId;
        // Turns a null extInfoId into an empty field instead of the text null.
        if (TextUtils.isEmpty(extInfoId)) extInfoId = "";
        result = result + "|" + extInfoId;
        return result;
    }
}
