/*
 * Backs a recommendation card that shows three books, each with an optional corner label on some
 * channels, and can swap in a different three. parseData loads the book list and sets the display
 * count to three. attachView picks which books to show through initRandomItem, then draws the
 * title bar, the "more" entry and the three book slots. The chosen positions live in
 * mRefreshIndex, and refresh() replaces them with books not currently shown. setPageSelect tracks
 * whether the card is on the current page. It also re-sends exposure stats, and it clears
 * mAttached so the next attach picks a fresh set.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookInfoItem;
import com.qq.reader.module.bookstore.qnative.item.BookItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import url.UrlBuilder;

public class RecCard_3NBooks_Corner extends BaseCard
{
    /**
     * One layout id per slot. This array limits mDispaly to at most three, since displayBookUI
     * indexes it by slot position.
     */
    private int bookContainerIds[] = { R.id.cl_book1, R.id.cl_book2, R.id.cl_book3 };

    /**
     * A flat copy of one BookItem, filled by convertBook, holding just the fields a slot and its
     * label need.
     */
    public class CardBook
    {
        public String title;
        public String author;
        public String readCount;
        public String publisher;
        public long bookId;
        public int score;
        /**
         * -1 means no flag. bindLabel shows its flag label only when flag is 1.
         */
        public int flag = -1;
        
        /**
         * Defaults to -1 and convertBook never assigns it, so the rankLabel == 0 label branch
         * needs it set elsewhere.
         */
        public int rankLabel = -1;
        public int labelType;
        public boolean tagged = false;
        public int status;
        
        /**
         * 绑定书籍角标
         *
         * @param labelContainer
         * @param ivRank
         */
        public void bindLabel(View labelContainer, TextView ivRank)
        {
            // On channels other than those checked below, the method does nothing and the label
            // view keeps whatever state the layout or an earlier bind left.
            if (labelContainer == null)
            {
                return;
            }

            // Resets icon, text, colours and background first, because slot views are reused and a
            // previous book's label must not linger.
            if ((ChannelChecker.isHongxiu() || ChannelChecker.isVivo()))
            {
                ImageView labelIcon = (ImageView) labelContainer.findViewById(R.id.Pk);
                TextView labelName = (TextView) labelContainer.findViewById(R.id.Ph);
                labelIcon.setVisibility(View.GONE);
                labelName.setText("");
                labelName.setTextColor(CommonUtility.getColor(R.color.E));
                labelName.setBackgroundResource(R.drawable.j);
                labelName.setBackgroundTintList(ColorStateList.valueOf(CommonUtility.getColor(R.color.L)));
                // Labels are tried in a fixed priority: label type 1, then rank 0, then a score
                // between 1 and 99, then tagged, then the flag. Only the first match is shown.
                if (labelType == 1)
                {
                    labelContainer.setVisibility(View.VISIBLE);
                    labelName.setText(getResourceString(R.string.U1));
                }
                else if (rankLabel == 0)
                {
                    labelContainer.setVisibility(View.VISIBLE);
                    labelName.setText(getResourceString(R.string.V1));
                }
                else if (score > 0 && score < 100)
                {
                    labelContainer.setVisibility(View.VISIBLE);
                    // The score is stored times ten. 80 shows as 8 plus the suffix through integer
                    // division, which avoids "8.0". 85 takes the double path and shows 8.5.
                    if (score % 10 == 0)
                    {
                        labelName.setText(score / 10 + getResourceString(R.string.e1));
                    }
                    else
                    {
                        labelName.setText((double) score / 10 + getResourceString(R.string.e1));
                    }
                }
                else if (tagged)
                {
                    labelContainer.setVisibility(View.VISIBLE);
                    labelName.setText(R.string.T2);
                }
                else
                {
                    // The flag label is suppressed when status is 5. If nothing matches, the whole
                    // label is hidden.
                    if (status != 5 && flag == 1)
                    {
                        labelContainer.setVisibility(View.VISIBLE);
                        labelName.setText(R.string.z2);
                    }
                    else
                    {
                        labelContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    private static final String JSON_KEY_TITLE = "title";

    private List<CardBook> mBookItemList;

    /**
     * Item-list positions of the books on screen, one per slot. Null until the first pick, and
     * reset to null by parseData.
     */
    private int[] mRefreshIndex;

    private boolean contains(int[] arr, int item)
    {
        int a[] = arr;
        for (int i : a)
        {
            if (item == i)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * With no earlier pick, this chooses mDispaly random positions from the whole list. Otherwise
     * it chooses only among positions not currently shown, and writes them into mRefreshIndex in
     * place. Example: 7 books with {0,3,5} shown leaves [1,2,4,6]; random picks [2,0,3] map to
     * books 4, 1 and 6. The expiry check is passed only when the caller asks for it.
     */
    private void initRandomItem(boolean needExpired)
    {
        int size = getItemList().size();
        if (size == 0)
        {
            return;
        }
        if (mRefreshIndex == null)
        {
            mRefreshIndex = getRandomListIndex(mDispaly, size, needExpired && isExpired());
        }
        else
        {
            List<Integer> indexNotInList = new ArrayList<Integer>();
            for (int i = 0; i < size; i++)
            {
                if (!contains(mRefreshIndex, i))
                {
                    indexNotInList.add(i);
                }
            }
            // The indices returned refer to positions in indexNotInList, not to the item list, so
            // the next loop translates them.
            int index[] = getRandomListIndex(mDispaly, indexNotInList.size(), needExpired && isExpired());
            for (int i = 0; i < index.length; i++)
            {
                mRefreshIndex[i] = indexNotInList.get(index[i]);
            }

        }
    }

    public RecCard_3NBooks_Corner(String Id)
    {
        super(Id);
    }

    private static final int COL_MIN_DISPLAYCOUNT = 3;

    private static final int COL_MAX_DISPLAYCOUNT = 3;

    private CardBook convertBook(BookItem item)
    {
        CardBook bookItem = new CardBook();
        bookItem.title = item.getTitle();
        bookItem.bookId = item.getBookId();
        bookItem.author = item.getAuthor();
        bookItem.publisher = item.getPublisher();
        bookItem.readCount = String.valueOf(item.getReadCount());
        bookItem.score = item.getScore();
        bookItem.flag = item.getFlag();
        bookItem.labelType = item.getLabelType();
        bookItem.tagged = item.isTagged();
        bookItem.status = item.getStatus();
        return bookItem;
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception
    {
        // Fails when "bookList" is missing or has fewer than three entries. In that case the
        // previous items and mRefreshIndex are left as they were.
        boolean bSuccess = false;
        mDispaly = COL_MAX_DISPLAYCOUNT;
        mServerTitle = jsonObject.optString(JSON_KEY_TITLE);
        JSONArray booklist = jsonObject.optJSONArray("bookList");
        if (booklist != null)
        {
            int size = booklist.length();
            if (size >= COL_MIN_DISPLAYCOUNT)
            {
                bSuccess = true;
                // Clears the old pick so the next attach chooses from the new list instead of
                // indexing stale positions.
                mRefreshIndex = null;
                if (getItemList() != null)
                {
                    getItemList().clear();
                }
                for (int i = 0; i < size; i++)
                {
                    JSONObject object = booklist.getJSONObject(i);
                    BaseItem item = new BookInfoItem();
                    item.parseData(object);
                    addItem(item);
                }
            }
        }
        return bSuccess;
    }

    @Override
    public void attachView()
    {
        // Marks the card as hidden when it has fewer books than slots. Otherwise the card fills
        // the slots and reports exposure.
        setColumnDis(System.currentTimeMillis());
        if (getPageInfo() != null && (getPageInfo().getPageName() != null && getPageInfo().getPageName().startsWith("PayMonth_")))
        {
            isPayMonthCard = true;
        }
        if (getPageInfo() != null && (getPageInfo().getPageName() != null && getPageInfo().getPageName().startsWith("End_Book_")))
        {
            isEndBookCard = true;
        }
        if (getItemList().size() < mDispaly)
        {
            getRootView().setVisibility(View.GONE);
        }
        else
        {
            // Picks books only on the first attach after parsing or after setPageSelect cleared
            // mAttached. Re-attaching keeps the same books on screen.
            if (!mAttached)
            {
                initRandomItem(true);
            }
            mAttached = true;
            getRootView().setVisibility(View.VISIBLE);

            displayTitleAndMoreViewUI();

            displayBookUI();

            // The exposure id is non-empty only for cards on pages whose name starts with
            // "PayMonth_".
            statColoumExposure(isPayMonthCard ? "J_084" : "");
        }

    }

    private boolean isPayMonthCard;

    /**
     * A static accessor so code outside the instance can read the page-type flag set in
     * attachView.
     */
    public static boolean isPayMonthCard(RecCard_3NBooks_Corner card)
    {
        return card.isPayMonthCard;
    }

    /**
     * Layout depends on channel. One channel also shows the tips row. Another gets a text "more"
     * button. All other channels show the "more" container only when a more action exists, and
     * otherwise change the book container's background.
     */
    private void displayTitleAndMoreViewUI()
    {
        if (ChannelChecker.isHongxiu())
        {
            (ViewUtils.findViewCached(getRootView(), R.id.cl_tips)).setVisibility(View.VISIBLE);
            (ViewUtils.findViewCached(getRootView(), R.id.tv_tip1)).setVisibility(View.VISIBLE);
        }
        TextView title = ((TextView) ViewUtils.findViewCached(getRootView(), R.id.Kk));
        title.setText(mShowTitle);
        if (ChannelChecker.isHonorOrHuawei())
        {

            (ViewUtils.findViewCached(getRootView(), R.id.Fk)).setVisibility(View.VISIBLE);
            TextView more = ((TextView) ViewUtils.findViewCached(getRootView(), R.id.Ik));
            more.setText(R.string.Y3);
            more.setVisibility(View.VISIBLE);
            more.setOnClickListener(viewMoreClickListener);
            // More exposure is reported only while the card is on the current page. setPageSelect
            // covers the case where it becomes current later.
            if (mCurDisplay)
            {
                statExposure("more", null);
            }
        }
        else
        {
            (ViewUtils.findViewCached(getRootView(), R.id.Vc)).setVisibility(View.GONE);
            ViewGroup container = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.Cb);
            if (mMoreAction != null)
            {
                View moreContainer = ViewUtils.findViewCached(getRootView(), R.id.Wc);
                moreContainer.setVisibility(View.VISIBLE);
                moreContainer.setOnClickListener(viewMoreClickListener);
                if (mCurDisplay)
                {
                    statExposure("more", null);
                }
            }
            else
            {
                container.setBackgroundResource(R.drawable.N1);
            }
        }
    }

    /**
     * Before running the more action, it adds a source title to its bundle for the "finish" and
     * "editorChoice" column values, then records the click.
     */
    private OnClickListener viewMoreClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            UrlBuilder ub = mMoreAction.getUrlBuilder();
            if ("finish".equals(mValue))
            {
                ub.getBundle().putString("FROM_TITLE", getResourceString(R.string.h6));
            }
            else if ("editorChoice".equals(mValue))
            {
                ub.getBundle().putString("FROM_TITLE", getResourceString(R.string.j2));
            }
            mMoreAction.doAction(getEvnetListener());
            String eid = isPayMonthCard ? "J_087" : "";
            statClick(eid, "more", null);
        }
    };

    /**
     * Rebuilds mBookItemList from mRefreshIndex when it holds exactly one position per slot, and
     * otherwise from the first mDispaly items. It then binds each slot.
     */
    private void displayBookUI()
    {
        mBookItemList = new ArrayList<CardBook>();
        if (mRefreshIndex != null && mDispaly == mRefreshIndex.length)
        {
            for (int i = 0; i < mDispaly; i++)
            {
                mBookItemList.add(convertBook((BookItem) getItemList().get(mRefreshIndex[i])));
            }
        }
        else
        {
            for (int i = 0; i < mDispaly; i++)
            {
                mBookItemList.add(convertBook((BookItem) getItemList().get(i)));
            }
        }

        // Declared outside the loop and assigned only on one channel group, so on other channels
        // bindLabel receives null here.
        TextView labelContainer = null;

        ViewGroup container = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.Cb);
        for (int i = 0; i < mDispaly; i++)
        {
            CardBook book = null;
            // A slot with no book is hidden, and its click listener ignores clicks because the
            // stored book is null.
            if (mBookItemList.size() > 0 && mBookItemList.size() > i)
            {
                book = mBookItemList.get(i);
            }
            ViewGroup innerContainer = (ViewGroup) ViewUtils.findViewCached(container, bookContainerIds[i]);
            final CardBook bookItem = book;
            innerContainer.setOnClickListener(new BookClickListener(book, i));
            ImageView imageView = (ImageView) ViewUtils.findViewCached(innerContainer, R.id.ta);
            TextView titleTextView = (TextView) ViewUtils.findViewCached(innerContainer, R.id.al);
            TextView authorView = (TextView) ViewUtils.findViewCached(innerContainer, R.id.Rk);
            TextView readCountTextView = (TextView) ViewUtils.findViewCached(innerContainer, R.id.xk);
            View labelView = ViewUtils.findViewCached(innerContainer, R.id.t0);
            if (ChannelChecker.isHonorOrHuawei()) {
                labelContainer = (TextView) ViewUtils.findViewCached(innerContainer, R.id.Pk);
            }
            if (bookItem == null)
            {
                innerContainer.setVisibility(View.GONE);
            }
            else
            {
                innerContainer.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(),
                        CommonUtility.getCoverUrl(bookItem.bookId), imageView, ImageLoader2.getDefaultOptions());
                titleTextView.setText(bookItem.title);
                authorView.setVisibility(View.VISIBLE);
                authorView.setText(bookItem.author);
                // Stores the book on the view under a tag key so other code can read which book a
                // slot shows.
                innerContainer.setTag(R.string.I4, bookItem);
                readCountTextView.setText(bookItem.readCount);
                readCountTextView.setVisibility(View.GONE);
                bookItem.bindLabel(labelView, labelContainer);
                if (mCurDisplay)
                {
                    String eid = isPayMonthCard ? "J_085" : "";
                    statExposure(eid, "bid", bookItem.bookId, i);
                }
            }
        }
    }
    /**
     * True once attachView has picked books. While true, later attaches reuse mRefreshIndex
     * instead of re-picking.
     */
    private boolean mAttached = false;
    
    public class BookClickListener implements OnClickListener
    {

        public int clickPosition;
        public CardBook clickItem;

        public BookClickListener(CardBook book, int clickPosition)
        {
            this.clickPosition = clickPosition;
            this.clickItem = book;
        }

        @Override
        public void onClick(View v)
        {
            // A null book or a zero id means the slot has nothing to open, so the click neither
            // navigates nor records stats.
            if (clickItem != null && clickItem.bookId != 0)
            {
                ReaderJumpUtil.goBookDetail(getEvnetListener().getFromActivity(), String.valueOf(clickItem.bookId), null, null,null);
                String eid = isPayMonthCard ? "J_086" : "";
                statClick(eid, "bid", clickItem.bookId, clickPosition);
            }
        }
    }

    private boolean mCurDisplay = false;

    @Override
    public void setPageSelect(boolean isCurrent, boolean isScrollOver)
    {
        // Stored before anything else because displayTitleAndMoreViewUI and displayBookUI read it
        // to decide whether to report exposure.
        mCurDisplay = isCurrent;
        super.setPageSelect(isCurrent);
        // Exposure is re-sent only when the page is current, already attached and finished
        // scrolling. In every other case mAttached is cleared, so the next attachView picks books
        // again with the expiry check.
        if (isCurrent && mAttached && isScrollOver)
        {
            // 更多和书籍曝光
            if (mMoreAction != null)
            {
                statExposure("more", null);
            }
            if (mBookItemList != null)
            {
                String eid = isPayMonthCard ? "J_085" : "";
                for (int i = 0; i < mBookItemList.size(); i++)
                {
                    CardBook book = mBookItemList.get(i);
                    statExposure(eid, "bid", book.bookId, i);
                }
            }
        }else{
            mAttached=false;
        }
    }

    @Override
    public void showDivider(View divider)
    {

    }

    private boolean isEndBookCard = false;

    @Override
    public void refresh()
    {
        // Only replaces mRefreshIndex with books not currently shown. The new books appear the
        // next time displayBookUI runs.
        initRandomItem(false);
    }

    @Override
    public boolean supportExchange()
    {
        return true;
    }

    @Override
    public int getResLayoutId()
    {
        return R.layout.g5;
    }

}
