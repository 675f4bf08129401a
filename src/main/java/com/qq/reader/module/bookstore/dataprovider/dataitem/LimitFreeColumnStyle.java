/*
 * Binds a bookstore card that shows up to four column tabs, six books for the selected tab, a
 * countdown and a "more" link to a second-level page. exposeItem must run before shouldShow can
 * bind anything, because in the shown code it is the only place that assigns bookColumns; it may
 * also split a lone column in two, set columnMode and pick a tab by the user's gender preference.
 * shouldShow then binds the header and calls bindTabs, which binds the selected tab's first book
 * group and restarts the countdown. CountdownHandler repaints the countdown text once per second
 * by posting itself a message that carries the seconds left. selectedTab is shared state that the
 * binding, price and stat methods all read.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.qq.reader.audiobook.player.JumpParamsBuilder;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemColumnInfosBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bookstore.base.BaseDataItem;
import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.channel.ChannelDataItemBuilder;
import route.RouteBuilder;
import app.ad.route.UrlRouter;
import router.Router;

public class LimitFreeColumnStyle extends BaseDataItem<DataItemBean> {
    /**
     * Holds the very list returned by getBookColumnsInfos, so splitBookColumn's add lands in that
     * list; it stays null until exposeItem has run.
     */
    public List<DataItemColumnInfosBean> bookColumns;
    public TextView countdownView;
    /**
     * Index into bookColumns that the stat, price and second-level page code all read, so callers
     * set it before reporting.
     */
    public int selectedTab = 0;
    // 栏目数大于2时为2，否则为1
    public int columnMode = 1;

    public WeakReference<TextView> countdownViewRef;
    /**
     * Created lazily by startCountdown and set back to null by stopCountdown, so the next start
     * builds a fresh handler.
     */
    public CountdownHandler countdownHandler;
    //只有一组书籍
    public boolean singleBook;

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    /**
     * Returns the current time, so two calls made in different milliseconds never return the same
     * id.
     */
    @Override
    public long getItemId() {
        return System.currentTimeMillis();
    }

    /**
     * Returns false, binding nothing, until exposeItem has filled bookColumns with at least one
     * column, and also when the activity or the root view is missing.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null || bookColumns == null || bookColumns.size() < 1) {
            return false;
        }

        final Activity activity = getActivity();
        final BaseViewHolder holder = holderRef.get();

        if (activity == null) {
            return false;
        }

        final View root = holder.getView(R.id.If);
        if (root == null) {
            return false;
        }

        Group group = holder.getView(R.id.c8);
        group.setVisibility(View.VISIBLE);

        final ImageView titleIcon = root.findViewById(R.id.p9);
        TextView title = root.findViewById(R.id.Kk);
        title.setText(data.getTitle() == null ? "" : data.getTitle());

        final TextView moreText = root.findViewById(R.id.Ik);
        View line = root.findViewById(R.id.f8);

        moreText.setText("更多");

        // The "more" text and the title icon open the same second-level page.
        moreText.setOnClickListener(v -> onMoreClick(activity, v));
        titleIcon.setOnClickListener(v -> onTitleClick(activity, v));

        moreText.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        // 根据个数绑定数据
        bindTabs(root, activity);
        return true;
    }

    /**
     * The column-level exposure is sent before the range check, so it goes out even when
     * selectedTab is out of range or there are no columns.
     */
    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }

        ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, "LimitFreeColumn");
        final List<DataItemColumnInfosBean> bookColumnsInfos = ((DataItemBean) data).getBookColumnsInfos();
        if (selectedTab >= 0 && bookColumnsInfos != null && selectedTab < bookColumnsInfos.size()) {
            bookColumns = bookColumnsInfos;

            // The split must come before columnMode is computed. One column holding two book
            // groups becomes two columns, which still yields columnMode 1; three or more columns
            // yield 2 and enable gender-based tab selection.
            if (bookColumnsInfos.size() == 1) {
                splitBookColumn();
            }
            columnMode = bookColumnsInfos.size() > 2 ? 2 : 1;
            selectGenderTab();
            // Only the first book group of the selected column is reported, the same group that
            // bindTab shows.
            if (bookColumnsInfos.get(selectedTab) != null && bookColumnsInfos.get(selectedTab).getBookInfos() != null && bookColumnsInfos.get(selectedTab).getBookInfos().size() > 0) {
                reportBookExposure(bookColumnsInfos.get(selectedTab).getBookInfos().get(0));
            }
            reportTabClick(selectedTab, bookColumnsInfos.get(selectedTab));
        }
    }

    @Override
    public int getLayoutRes() {
        // Channel type three uses layout E; every other type uses G.
        if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
            return R.layout.E;
        }
        return R.layout.G;
    }

    /**
     * Only four tab slots exist (channel_tab1 to channel_tab4), so columns past the fourth never
     * get a tab. Slots without a column are hidden.
     */
    public final void bindTabs(final View view, final Activity activity) {
        final View divider = view.findViewById(R.id.kb);
        divider.setVisibility(singleBook ? View.GONE : View.VISIBLE);
        TextView textView;
        for (int index = 0; index < 4; index++) {
            textView = view.findViewById(CommonUtility.getResIdByName("channel_tab" + (index + 1), R.id.class));
            if (bookColumns.size() <= index) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(bookColumns.get(index).getTitle());
                // bindTab receives the column's own index, so the tab matching selectedTab also
                // binds its books here.
                bindTab(view, textView, activity, bookColumns.get(index), index, index == selectedTab);
            }
        }

        // View Lj is shown only when there are several book groups and columnMode is 1.
        view.findViewById(R.id.Lj).setVisibility(singleBook ? View.GONE : (columnMode != 1 ? View.GONE : View.VISIBLE));
        // The countdown view is looked up again and the countdown restarted on every bind, so a
        // rebound card keeps one live chain.
        countdownView = view.findViewById(R.id.Yi);
        countdownViewRef = new WeakReference<>(countdownView);
        startCountdown();
    }

    /**
     * Selected tabs get drawable n, colour z1 and the medium typeface; unselected tabs get m or q
     * by channel type, colour A1 and the plain typeface.
     */
    public final void setTabStyle(Activity activity, TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.n);
            textView.setTextColor(activity.getResources().getColor(R.color.z1));
            // Only the medium typeface is guarded; a failure is logged and the tab keeps its other
            // selected styling.
            try {
                textView.setTypeface(FontUtils.sansSerifMediumTypeface);
            } catch (Exception e) {
                Log.e("BaseRankLimitFreeStyle", "" + e);
            }
        } else {
            if (ChannelDataItemBuilder.isChannelTypeThree(getData())) {
                textView.setBackgroundResource(R.drawable.m);
            } else {
                textView.setBackgroundResource(R.drawable.q);
            }
            textView.setTextColor(activity.getResources().getColor(R.color.A1));
            textView.setTypeface(FontUtils.sansSerifTypeface);
        }

    }

    /**
     * A selected tab stores its index and binds its first book group, which requires a non-empty
     * getBookInfos list. Book type 1 is passed on as allFinish, which changes cover size and click
     * target.
     */
    public final void bindTab(final View view, final TextView textView, final Activity activity, final DataItemColumnInfosBean column, final int index, boolean isSelected) {
        textView.setOnClickListener(v -> onColumnTabClick(activity, view, index, column, v));
        textView.setText(column.getTitle());
        setTabStyle(activity, textView, isSelected);
        if (isSelected) {
            selectedTab = index;
            bindBooks(activity, false, column.getBookInfos().get(0), column.getBookType() == 1);
        }
    }

    private void onColumnTabClick(final Activity activity, View view, final int index, DataItemColumnInfosBean column, View v) {
        // The selection is updated before the books are bound, so the exposure stats sent by
        // bindBooks already carry the new tab's title. Tapping the tab that is already selected
        // skips the restyle but still rebinds and reports again.
        updateTabSelection(activity, view, index);
        bindBooks(activity, true, column.getBookInfos().get(0), column.getBookType() == 1);
        reportTabClick(index, column);

    }

    /**
     * Fills the six slots cover_book1 to cover_book6 from the group's elements, sending exposure
     * first when isExpose is true. Returns silently if the activity, column, holder or element
     * list is missing.
     */
    public final void bindBooks(final Activity activity, boolean isExpose, DataItemColumnInfosBean.ColumnBookInfoBean column, boolean allFinish) {
        if (activity == null || column == null) {
            return;
        }
        final BaseViewHolder holder = holderRef.get();
        if (holder == null) {
            return;
        }
        final View root = holder.getView(R.id.If);
        final List<DataItemElement> books = column.getElements();
        if (books == null) {
            return;
        }
        if (isExpose) {
            reportBookExposure(column);
        }

        View bookView;
        ConstraintLayout.LayoutParams coverParams;
        for (int index = 0; index < 6; index++) {
            bookView = root.findViewById(CommonUtility.getResIdByName("cover_book" + (index + 1), R.id.class));
            if (books.size() <= index) {
                // INVISIBLE rather than GONE keeps the empty slot's space, and clearing the
                // listener stops a slot that is reused from opening a book bound earlier.
                bookView.setVisibility(View.INVISIBLE);
                bookView.setOnClickListener(null);
            } else {
                bookView.setVisibility(View.VISIBLE);
                final ImageView cover = bookView.findViewById(R.id.ta);
                //设置封面
                if (!allFinish) {
                    // Non-allFinish books get a square 50×50 dp cover; allFinish books get a 45×60
                    // dp portrait cover.
                    coverParams = new ConstraintLayout.LayoutParams(CommonUtility.dip2px(50), CommonUtility.dip2px(50));
                    cover.setLayoutParams(coverParams);
                } else {
                    coverParams = new ConstraintLayout.LayoutParams(CommonUtility.dip2px(45), CommonUtility.dip2px(60));
                    cover.setLayoutParams(coverParams);
                }
                final TextView title = bookView.findViewById(R.id.al);
                final TextView price = bookView.findViewById(R.id.aj);
                final TextView priceHighLight = bookView.findViewById(R.id.el);
                final TextView corner = bookView.findViewById(R.id.Ph);
                final DataItemElement book = books.get(index);
                final int        finalIndex = index;
                final boolean finalAllFinish = allFinish;
                // Only the first image URL is loaded; a book with no images keeps whatever the
                // cover view already shows.
                if (book.getImg() != null && book.getImg().length > 0) {
                    ImageLoader2.loadImage(cover, book.getImg()[0], BookStoreEnum.Cover_SCover2);
                }
                title.setText(book.getTitle());
                //设置角标
                if (data.isIfShowCorner() && !TextUtils.isEmpty(book.getLable())) {
                    CardViewHelper.setVipTag(corner, book.getLable());
                } else {
                    corner.setVisibility(View.GONE);
                }
                //设置价格
                bindPrices(price, priceHighLight, book);
                bookView.setOnClickListener(v -> openElement(finalAllFinish, activity, book, finalIndex, v));
            }
        }
    }

    /**
     * Without allFinish the book id becomes a listen-page URL. With allFinish the book's own qurl
     * opens only if it is valid, yet the click is reported in both cases.
     */
    private void openElement(boolean finalAllFinish, Activity activity, DataItemElement book, int finalIndex, View v) {
        if (!finalAllFinish) {
            UrlRouter.open(activity, JumpParamsBuilder.buildListenPageUrl(String.valueOf(book.getId())));
        } else if (UrlRouter.isValidUrl(book.getQurl())) {
            UrlRouter.open(activity, book.getQurl());
        }
        reportClick(book, finalIndex);
    }

    /**
     * Shows the original and discount prices when present, then applies the strike-through rule
     * below, which may hide the discount again.
     */
    public final void bindPrices(TextView price, TextView priceHighLight, DataItemElement book) {
        // 原价
        if (!TextUtils.isEmpty(book.getOriginalPrice())) {
            price.setVisibility(View.VISIBLE);
            price.setText(book.getOriginalPrice());
            price.setTypeface(FontUtils.sansSerifTypeface);
            price.setTextColor(CommonUtility.getColor(R.color.H));
        } else {
            price.setVisibility(View.GONE);
        }
        // 折扣价
        if (!TextUtils.isEmpty(book.getDiscountPrice())) {
            priceHighLight.setVisibility(View.VISIBLE);
            priceHighLight.setText(book.getDiscountPrice());
            priceHighLight.requestLayout();
        } else {
            priceHighLight.setVisibility(View.GONE);
        }

        // Flags are reset on each call because the same text views are rebound on every tab
        // switch; otherwise the strike-through from an earlier book would carry over. The reset
        // also clears anti-aliasing until the branch below sets it again.
        price.getPaint().setFlags(0);
        // Strike-through and the discount price, if any, show on any tab after the first in
        // single-row mode, or whenever percent is not "100". Otherwise only the original price is
        // shown, and the discount set just above is hidden again.
        if ((columnMode == 1 && selectedTab > 0) || !"100".equals(book.getPercent())) {
            price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceHighLight.setVisibility(TextUtils.isEmpty(book.getDiscountPrice()) ? View.GONE : View.VISIBLE);
            priceHighLight.setTextColor(CommonUtility.getColor(R.color.K));
        } else {
            priceHighLight.setVisibility(View.GONE);
        }
    }

    /**
     * 计算剩余时间(毫秒)
     *
     * @return 剩余时间
     */
    public final long remainingMillis(final long now) {
        // The end time always comes from the first book group of the first column, whatever tab is
        // selected. Missing data yields 0, and a past end time yields a negative value.
        if (((DataItemBean) data).getBookColumnsInfos() == null ||
                ((DataItemBean) data).getBookColumnsInfos().size() == 0
                || ((DataItemBean) data).getBookColumnsInfos().get(0).getBookInfos() == null ||
                ((DataItemBean) data).getBookColumnsInfos().get(0).getBookInfos().size() == 0) {
            return 0;
        }
        final long endTime = ((DataItemBean) data).getBookColumnsInfos().get(0)
                .getBookInfos().get(0).getEndTime();
        return (endTime - now);
    }

    /**
     * 开启倒计时
     */
    public void startCountdown() {
        // Without a bound countdown view nothing is scheduled and an existing chain is left as it
        // is.
        if (countdownView == null) {
            return;
        }

        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler();
        }
        // Pending messages are removed so only one once-per-second chain runs, even when bindTabs
        // calls this repeatedly. A handler built with the no-argument constructor posts to the
        // looper of the thread that created it.
        countdownHandler.bindTarget(countdownView);
        countdownHandler.removeCallbacksAndMessages(null);

        final Message message = Message.obtain();
        final long remainingTimes = remainingMillis(System.currentTimeMillis());
        // Less than one second left hides the countdown and schedules nothing.
        if (remainingTimes < DateUtils.SECOND_IN_MILLIS) {
            if (countdownView != null) {
                countdownView.setVisibility(View.GONE);
            }
        } else {
            if (countdownView != null) {
                countdownView.setVisibility(View.VISIBLE);
            }
            // Milliseconds are truncated to whole seconds, for example 3,725,400 ms becomes 3725.
            // The first tick fires 200 ms later, then each following tick one second apart.
            message.what = (int) (remainingTimes * 1f / 1000);
            countdownHandler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * 停掉倒计时
     */
    public void stopCountdown() {
        // Removing the messages ends the chain; dropping the handler makes the next startCountdown
        // create a new one.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    /**
     * Each message's what field holds the seconds left. The view is held weakly, so a collected
     * view ends the chain because no further message is posted.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<TextView> textRef = null;

        @Override
        public void handleMessage(Message msg) {
            if (textRef == null || textRef.get() == null) {
                return;
            }
            super.handleMessage(msg);
            // The current value is shown before it is decremented. For example, what 2 shows "00 :
            // 00 : 02", then 1 shows "00 : 00 : 01", and 0 hides the view and stops the chain.
            int lastSecond = msg.what;
            if (lastSecond == 0) {
                textRef.get().setVisibility(View.GONE);
            } else {
                final String remainingTimeText = formatRemainingTime(lastSecond);
                lastSecond -= 1;
                final Message newMessage = Message.obtain();
                newMessage.what = lastSecond;

                if (textRef != null && textRef.get() != null) {
                    TextView text = textRef.get();
                    text.setVisibility(View.VISIBLE);
                    text.setText(remainingTimeText);
                }
                sendMessageDelayed(newMessage, DateUtils.SECOND_IN_MILLIS);
            }
        }

        public void bindTarget(TextView view) {
            textRef = new WeakReference<>(view);
        }
    }

    /**
     * Splits the seconds into hours, minutes and seconds and pads each part to two digits. For
     * example, 3725 becomes 1 h 2 min 5 s, giving "剩余\t01 : 02 : 05". Hours are not wrapped at 24,
     * and 100 or more are printed in full.
     */
    public static String formatRemainingTime(int second) {
        int min = 0;
        int hour = 0;

        if (second >= 60) {
            min = second / 60;
            second = second % 60;
        }
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("剩余\t");
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
        } else {
            sb.append(hour);
        }

        sb.append(" : ");
        if (min < 10) {
            sb.append("0");
            sb.append(min);
        } else {
            sb.append(min);
        }

        sb.append(" : ");
        if (second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * The slot position and the selected column's title go in as ext1, so selectedTab must match
     * the tab on screen.
     */
    public final void reportClick(DataItemElement book, int finalIndex) {
        final HashMap<String, String> statMap = new HashMap<>();
        statMap.put("ext1", bookColumns.get(selectedTab).getTitle());
        ItemStatReporter.sendItemStat("", this, "bid",
                String.valueOf(book.getId()), finalIndex, statMap, "", "LimitFreeColumn");
    }

    public final void openTwoLevelPage(Activity activity) {
        //跳转前判断是否有网络
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            ToastUtil.show(activity, R.string.z4);
            return;
        }
        // 更多页跳转
        final RouteBuilder builder = Router.getInstance().build("/bookStoreV2/limitTwoLevel")
                .withString("LOCAL_STORE_IN_TITLE", data.getTitle());

        // In columnMode 1 both the tab index and the column id are passed; in mode 2 only the
        // column id is.
        if (columnMode == 1) {
            builder.withInt("mSelectTabPos", selectedTab);
            builder.withInt("mSelectChannelPos", bookColumns.get(selectedTab).getId());
        } else {
            builder.withInt("mSelectChannelPos", bookColumns.get(selectedTab).getId());
        }

        builder.navigation(activity);
        reportMoreClick();
    }

    private void onMoreClick(Activity activity, View v) {
        openTwoLevelPage(activity);
    }

    private void onTitleClick(Activity activity, View view) {
        openTwoLevelPage(activity);
    }

    public void reportMoreClick() {
        if (data != null && bookColumns.get(selectedTab) != null) {
            final HashMap<String, String> statMap = new HashMap<>();
            statMap.put("ext1", bookColumns.get(selectedTab).getTitle());
            ItemStatReporter.sendItemStat("", this, "more", null, -1, statMap, null, "LimitFreeColumn");
        }
    }

    public final void updateTabSelection(Activity activity, View view, int selectedIndex) {
        // Returns when the index is unchanged. It only restyles the four slots; the caller must
        // rebind the books.
        if (activity == null || view == null || selectedTab == selectedIndex) {
            return;
        }

        selectedTab = selectedIndex;
        TextView textView;
        for (int index = 0; index < 4; index++) {
            textView = view.findViewById(CommonUtility.getResIdByName("channel_tab" + (index + 1), R.id.class));
            if (textView != null) {
                setTabStyle(activity, textView, index == selectedIndex);
            }
        }
    }

    public final void reportBookExposure(DataItemColumnInfosBean.ColumnBookInfoBean bookInfoBean) {
        if (bookInfoBean == null || bookInfoBean.getElements() == null || bookInfoBean.getElements().size() == 0) {
            return;
        }
        final List<DataItemElement> books = bookInfoBean.getElements();
        // At most six elements are reported, matching the six book slots. Each one carries the
        // title of the currently selected column.
        final int size = Math.min(books.size(), 6);
        DataItemElement book;
        for (int idx = 0; idx < size; idx++) {
            book = books.get(idx);
            final HashMap<String, String> statMap = new HashMap<>();
            statMap.put("ext1", bookColumns.get(selectedTab).getTitle());
            ItemStatReporter.sendExpose("", this, "bid",
                    String.valueOf(book.getId()), idx, statMap, null, "LimitFreeColumn");
        }
    }

    public final void reportTabClick(int tabIndex, DataItemColumnInfosBean columnInfosBean) {
        // The card's node id is used as the column id and the tab title as the item name.
        new StatEvent.Builder("jingxuan").setColumnType("LimitFreeColumn")
                .setDataType("tab").setPageKey(getPageKey()).setColumnId(String.valueOf(data.getNodeId()))
                .setItemName(columnInfosBean.getTitle()).build().report();

    }

    /**
     * Acts only in columnMode 2 when the stored preference is positive and does not exceed the
     * column count. Preference 1 looks for a tab titled "男生" and 2 for "女生". When no tab matches,
     * index preference minus 1 is used; for example, preference 2 with tabs [A, B, C] selects
     * index 1. Other values leave the title empty, so unless a column title is also empty, the
     * index fallback applies.
     */
    public final void selectGenderTab() {
        int gender = CommonConfig.getWebUserLike();
        if (bookColumns != null && columnMode != 1 && gender > 0 && bookColumns.size() >= gender) {
            String title = "";
            if (gender == 1) {
                title = "男生";
            } else if (gender == 2) {
                title = "女生";
            }
            boolean hasGender = false;
            for (int i = 0; i < bookColumns.size(); i++) {
                if (title.equals(bookColumns.get(i).getTitle())) {
                    selectedTab = i;
                    hasGender = true;
                    break;
                }
            }
            if (!hasGender) {
                selectedTab = gender - 1;
            }

        }
    }


    //只有一个栏目时，把第二组书籍拆成单独的栏目
    public final void splitBookColumn() {
        // With at most one book group the card is marked singleBook, which hides the divider and
        // view Lj. Otherwise the second group is removed from the first column and becomes a new
        // column with the same id and book type. Both columns get titles from string resources,
        // and any groups after the second stay in the first column.
        DataItemColumnInfosBean dataItemColumnInfosBean = bookColumns.get(0);
        if (dataItemColumnInfosBean.getBookInfos().size() <= 1) {
            singleBook = true;
            return;
        }
        DataItemColumnInfosBean copy = new DataItemColumnInfosBean();
        List<DataItemColumnInfosBean.ColumnBookInfoBean> columnBookInfoBeans = new ArrayList<>();
        copy.setBookInfos(columnBookInfoBeans);
        DataItemColumnInfosBean.ColumnBookInfoBean bookInfoBean = dataItemColumnInfosBean.getBookInfos().remove(1);
        columnBookInfoBeans.add(bookInfoBean);
        copy.setId(dataItemColumnInfosBean.getId());
        dataItemColumnInfosBean.setTitle(CommonUtility.getString(R.string.b3));
        copy.setTitle(CommonUtility.getString(R.string.C2));
        copy.setBookType(dataItemColumnInfosBean.getBookType());
        bookColumns.add(copy);
    }
}
