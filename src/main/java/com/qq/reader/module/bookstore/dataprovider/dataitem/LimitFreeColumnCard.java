/*
 * Shows limited-free book columns as a tab bar over a ViewPager. Each page holds a grid of up to
 * six covers, inflated asynchronously and cached per column. The header also shows a countdown to
 * the end time of the first column's first book list. exposeItem prepares the shared state from
 * the bound bean: it sets columnInfos, may split a lone column into two tabs, and sets columnMode
 * and a default selectedTabPos. shouldShow then needs a non-empty columnInfos before it wires the
 * header and calls setupViewPager. selectedTabPos is read by tab styling, stat reporting and the
 * second-level page navigation, so every tab switch updates it first.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

import app.bookstore.CardViewHelper;
import app.bookstore.ItemStatReporter;
import app.bookstore.base.BaseDataItem;
import app.channel.ChannelDataItemBuilder;
import app.ad.route.UrlRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import route.RouteBuilder;
import router.Router;

public class LimitFreeColumnCard extends BaseDataItem<DataItemBean> {
    /**
     * Same list object the bean returns from getBookColumnsInfos, assigned by reference in
     * exposeItem, so splitSingleColumn adds to the bean's own list.
     */
    public List<DataItemColumnInfosBean> columnInfos;

    public ViewPager viewPager;
    public boolean singleColumn;
    /**
     * Maps a column index to its FrameLayout page. An entry is written only when async inflation
     * of that page finishes, and shouldShow replaces the whole map on every bind.
     */
    public ConcurrentHashMap<Integer, View> viewCache; //columnIndex-columnView
    public CountdownHandler countdownHandler;
    public ViewGroup countdownView;
    /**
     * Index into columnInfos that the styling, exposure, click reporting and openMoreColumns all
     * read; it must stay below columnInfos.size().
     */
    public int selectedTabPos = 0; //默认选中第一个
    /**
     * Set in exposeItem to 2 when there are more than two columns, otherwise 1. Mode 1 shows the
     * right arrow and passes the tab position to the second-level page, while only mode 2 applies
     * the gender default tab.
     */
    public int columnMode = 1; //1 有入口无tab  2有tab无入口

    /**
     * Splits a count of seconds into hours, minutes and seconds and returns one part as at least
     * two digits: part 1 for hours, 2 for minutes, 3 for seconds, and "" for any other part. For
     * example, 3725 gives minute 62 and remain 5, then hour 1 and minute 2, so the parts are "01",
     * "02" and "05". Hours are not wrapped at 24, so 360000 seconds gives "100".
     */
    public static String formatTimePart(int remain, int part) {
        int hour = 0;
        int minute = 0;
        if (remain >= 60) {
            minute = remain / 60;
            remain %= 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute %= 60;
        }

        StringBuilder sbTime = new StringBuilder();
        if (part == 1) {
            if (hour < 10) {
                sbTime.append("0");
                sbTime.append(hour);
            } else {
                sbTime.append(hour);
            }
            return sbTime.toString();
        } else if (part == 2) {
            if (minute < 10) {
                sbTime.append("0");
                sbTime.append(minute);
            } else {
                sbTime.append(minute);
            }
            return sbTime.toString();
        } else if (part == 3) {
            if (remain < 10) {
                sbTime.append("0");
                sbTime.append(remain);
            } else {
                sbTime.append(remain);
            }
            return sbTime.toString();
        } else return "";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bookstore_base_rank_limit_free_style2;
    }

    /**
     * Returns false when the holder, data, columns, activity or root view is missing. Because
     * columnInfos is filled by exposeItem, the card is hidden until that has run with a usable
     * bean.
     */
    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef == null || data == null || columnInfos == null || columnInfos.size() < 1)
            return false;

        final Activity activity = getActivity();
        BaseViewHolder holder = holderRef.get();
        if (activity == null) return false;

        final View root = holder.getView(R.id.bs_base_rank_limit_free_style2_root_view);
        if (root == null) return false;

        //初始化viewPager
        if (viewCache != null) {
            viewCache.clear();
        }
        // A fresh map drops the pages built for the previous binding, so getColumnView inflates
        // each page again for the current data.
        viewCache = new ConcurrentHashMap<>();
        viewPager = root.findViewById(R.id.bs_col_view_pager);

        //初始化more
        final ImageView subject_img = root.findViewById(R.id.subject_img);
        final TextView header_more = root.findViewById(R.id.header_more);
        final View root_header = root.findViewById(R.id.header_absolute_layout);
        header_more.setText("更多");
        // Both the "more" text and the subject image lead to the same second-level page.
        header_more.setOnClickListener(v -> onMoreClick(activity, v));
        subject_img.setOnClickListener(v -> onLimitClick(activity, v));
        header_more.setVisibility(View.VISIBLE);
        subject_img.setVisibility(View.VISIBLE);
        root_header.setVisibility(View.VISIBLE);


        // Must come after viewPager has been looked up above, since setupViewPager dereferences it
        // immediately.
        setupViewPager(root, activity);

        return true;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) return;
        ItemStatReporter.sendExpose("", this, "column", null, -1, null, null, "LimitFreeColumn");

        // The bean's list is checked against selectedTabPos before it is used. An empty or null
        // list returns here and leaves columnInfos as it was.
        List<DataItemColumnInfosBean> itemColumnInfos = ((DataItemBean) data).getBookColumnsInfos();
        if (selectedTabPos < 0 || itemColumnInfos == null || selectedTabPos >= itemColumnInfos.size())
            return;
        columnInfos = itemColumnInfos;

        // The split runs before columnMode is computed because it changes the size. One column
        // with two or more book lists becomes two tabs, giving mode 1, while three columns give
        // mode 2.
        if (itemColumnInfos.size() == 1) {
            splitSingleColumn();
        }
        columnMode = itemColumnInfos.size() > 2 ? 2 : 1;

        // Needs columnMode already set, because the gender default applies only in mode 2.
        selectDefaultTabByGender();
        reportTabExposure(selectedTabPos);
    }

    // 只有一个栏目时，把第二个书单拆成另一个Tab
    public final void splitSingleColumn() {
        DataItemColumnInfosBean column = columnInfos.get(0);//只会存在一个栏目
        if (column.getBookInfos().size() <= 1) {
            singleColumn = true;
            return;
        }
        DataItemColumnInfosBean splitColumn = new DataItemColumnInfosBean();
        List<DataItemColumnInfosBean.ColumnBookInfoBean> infos = new ArrayList<>();
        infos.add(column.getBookInfos().remove(1));
        splitColumn.setBookInfos(infos);
        splitColumn.setId(column.getId());
        column.setTitle(CommonUtility.getStringById(R.string.limit_free_first_tab_title));
        splitColumn.setTitle(CommonUtility.getStringById(R.string.limit_free_second_tab_title));
        splitColumn.setBookType(column.getBookType());
        columnInfos.add(splitColumn);
    }

    public final void setupViewPager(View root, Activity activity) {
        // Clearing first keeps rebinding from stacking one more listener per bind.
        viewPager.clearOnPageChangeListeners();
        //tab切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("Test321", " onPageSelected " + position);
                // A swipe restyles the tabs through selectTab and reports the new page's books.
                selectTab(activity, root, position);
                reportColumnExposure();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //PageAdapter
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View columnView = getColumnView(container, position);
                // A cached page can still be attached to an earlier container, and addView on a
                // view that already has a parent throws, so it is detached first.
                if (columnView.getParent() != null) {
                    ((ViewGroup) columnView.getParent()).removeView(columnView);
                }
                container.addView(columnView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return columnView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                // One page per column, even when there are more columns than the four tab views.
                return columnInfos.size();
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
            }
        });
        viewPager.setCurrentItem(selectedTabPos);
        // Exposure of the initially selected column is reported here directly rather than left to
        // onPageSelected.
        reportColumnExposure();

        //设置layout的tab内容和tabView
        View tabLayout = root.findViewById(R.id.bs_base_rank_limit_free_style2_tab_layout);
        tabLayout.setVisibility(singleColumn ? View.GONE : View.VISIBLE);
        // The layout has four tab views named channel_tab1 to channel_tab4, found by resource
        // name. With two columns, tabs 3 and 4 are hidden; columns past the fourth get no tab.
        for (int i = 0; i < 4; i++) {
            int finalI = i;
            TextView textView = root.findViewById(CommonUtility.getResIdByName("channel_tab" + (finalI + 1), R.id.class));
            if (columnInfos.size() <= finalI) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(columnInfos.get(finalI).getTitle());
                bindTab(root, textView, activity, columnInfos.get(finalI), finalI, finalI == selectedTabPos);
            }
        }
        View limitFreeRightArrow = root.findViewById(R.id.bs_common_limit_free_right_arrow);
        if (limitFreeRightArrow != null) {
            // The arrow appears only in mode 1 with more than one tab.
            limitFreeRightArrow.setVisibility((singleColumn || columnMode != 1) ? View.GONE : View.VISIBLE);
        }
        countdownView = root.findViewById(R.id.bs_base_rank_limit_free_style2_root_view_sub_count_down);
        // countdownView must be found first; startCountdown does nothing while it is null.
        startCountdown();
    }

    /**
     * The selected tab also sets selectedTabPos and the pager page, and styleTab reports its tab
     * exposure.
     */
    public final void bindTab(View root, TextView textView, Activity activity, DataItemColumnInfosBean columnInfo, int finalI, boolean isSelected) {
        //点击tab
        textView.setOnClickListener(v -> onTabClick(activity, root, finalI, v));
        textView.setText(columnInfo.getTitle());
        styleTab(activity, finalI, textView, isSelected);
        if (isSelected) {
            selectedTabPos = finalI;
            viewPager.setCurrentItem(finalI);
        }
    }

    // 切换选中的tab并刷新各tab样式
    public final void selectTab(Activity activity, View root, int position) {
        if (activity != null && root != null && selectedTabPos != position) {
            selectedTabPos = position;
            for (int i = 0; i < 4; i++) {
                TextView tab = root.findViewById(CommonUtility.getResIdByName("channel_tab" + (i + 1), R.id.class));
                if (tab != null) {
                    styleTab(activity, i, tab, i == position);
                }
            }
        }
    }

    private void onTabClick(Activity activity, View root, int finalI, View v) {
        // selectTab runs before setCurrentItem so that selectedTabPos already matches when the
        // page-change listener fires.
        selectTab(activity, root, finalI);
        viewPager.setCurrentItem(finalI);
    }

    private void onMoreClick(Activity activity, View v) {
        openMoreColumns(activity);
    }

    private void onLimitClick(Activity activity, View v) {
        openMoreColumns(activity);
    }

    /**
     * 跳转到二级页，有入口模式下将选中位置传入二级页
     */
    public final void openMoreColumns(Activity activity) {
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.show(activity, R.string.network_unavailable_tip);
            return;
        }
        RouteBuilder routeBuilder = Router.getInstance().build("/bookStoreV2/limitTwoLevel").withString("LOCAL_STORE_IN_TITLE", data.getTitle());
        if (columnMode == 1) {
            //有入口模式下，将选中位置传给二级页
            routeBuilder.withInt("mSelectTabPos", selectedTabPos);
        }
        int channelId = columnInfos.get(selectedTabPos).getId();
        routeBuilder.withInt("mSelectChannelPos", channelId);
        routeBuilder.navigation(activity);
        reportMoreClick();
    }

    /**
     * A cache miss returns an empty FrameLayout at once and fills it when inflation finishes. A
     * page requested again before that gets a second FrameLayout and a second inflation, because
     * nothing is cached until the callback runs.
     */
    public final View getColumnView(ViewGroup container, int columnIndex) {
        View columnView = null;
        if (viewCache != null) {
            columnView = viewCache.get(columnIndex);
        }

        if (columnView != null) {
            return columnView;
        }

        final FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        inflateColumnView(container.getContext(), columnIndex, frameLayout);

        return frameLayout;
    }

    public final void inflateColumnView(Context context, int columnIndex, ViewGroup container) {
        //异步加载栏目
        AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(context);
        // The layout is inflated with a null parent, so layout params are set by hand in the
        // callback before the view is added to the holder.
        asyncLayoutInflater.inflate(R.layout.item_store_common_recycler_bs_col, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(view);
                // Takes the column's first book list, or null when the list is missing or empty;
                // bindBookCovers then returns without showing covers.
                DataItemColumnInfosBean.ColumnBookInfoBean columnBookInfo = columnInfos == null || columnInfos.get(columnIndex) == null
                        ? null
                        : columnInfos.get(columnIndex).getBookInfos() == null || columnInfos.get(columnIndex).getBookInfos().size() <= 0
                        ? null
                        : columnInfos.get(columnIndex).getBookInfos().get(0);

                bindBookCovers(getActivity(), container, columnBookInfo,
                        columnInfos != null && columnInfos.get(columnIndex) != null && columnInfos.get(columnIndex).getBookType() == 1);
                // The cached value is the FrameLayout holder, not the inflated child, so
                // instantiateItem can re-add it as one unit.
                viewCache.put(columnIndex, container);
            }
        });

    }

    public final void styleTab(Activity activity, int finalI, TextView textView, boolean select) {
        if (select) {
            textView.setBackgroundResource(R.drawable.bookstore_tabview_selected_bg_csl);
            textView.setTextColor(activity.getResources().getColor(R.color.bookstore_tab_selected_text));
            try {
                textView.setTypeface(FontUtils.sansSerifMediumTypeface);
            } catch (Exception e) {
                Log.e("BaseRankLimitFreeStyle", "" + e);
            }
            // Every time a tab is styled as selected, whether from bindTab or selectTab, one tab
            // exposure is reported.
            reportTabExposure(finalI);
        } else {
            //分类一tab样式和限免tab样式分开
            if (ChannelDataItemBuilder.isCategoryOne(getData())) {
                textView.setBackgroundResource(R.drawable.bookstore_tabview_unselected_bg_csl2);
            } else {
                textView.setBackgroundResource(R.drawable.bookstore_tabview_limit_free_unselected_bg_csl);
            }
            textView.setTextColor(activity.getResources().getColor(R.color.bookstore_tab_unselected_text));
            textView.setTypeface(FontUtils.sansSerifTypeface);
        }
    }

    public final void selectDefaultTabByGender() {
        //男女生模式 若存在Tab，且存在多个Tab时,tab模式下，存在男女生本地信息选中问题
        int webUserLike = CommonConfig.getWebUserLike();
        // Applies only in mode 2 with a positive stored preference not larger than the column
        // count. It first looks for a tab titled for the preferred gender and otherwise falls back
        // to index webUserLike - 1. For example, webUserLike 2 with titles [精选, 男生, 女生] selects
        // index 2; if no title matched, it would select index 1.
        if (columnInfos != null && columnMode != 1 && webUserLike > 0 && columnInfos.size() >= webUserLike) {
            //用户男女生本地数据 大于默认选中tab位置时，进行处理
            String sGender = webUserLike == 1 ? "男生" : webUserLike == 2 ? "女生" : "";
            for (int i = 0; i < columnInfos.size(); i++) {
                if (sGender.equals(columnInfos.get(i).getTitle())) {
                    selectedTabPos = i;
                    return;
                }
            }
            selectedTabPos = webUserLike - 1;
        }
    }

    /**
     * Fills the six slots cover_book1 to cover_book6 from the book list's elements. Slots beyond
     * the element count become INVISIBLE rather than GONE, which keeps the grid positions, and
     * their click is cleared. It returns early if the activity, book list, holder or element list
     * is missing.
     */
    public final void bindBookCovers(Activity activity, View colView, DataItemColumnInfosBean.ColumnBookInfoBean column, boolean useElementUrl) {
        if (activity == null || column == null || holderRef.get() == null) return;
        final List<DataItemElement> elements = column.getElements();
        if (elements == null) return;
        colView.findViewById(R.id.bs_col_holder).setVisibility(View.VISIBLE);
        for (int i = 0; i < 6; i++) {
            final int finalI = i;
            View book = colView.findViewById(CommonUtility.getResIdByName("cover_book" + (finalI + 1), R.id.class));
            if (elements.size() <= finalI) {
                book.setVisibility(View.INVISIBLE);
                book.setOnClickListener(null);
            } else {
                book.setVisibility(View.VISIBLE);
                final ImageView cover = book.findViewById(R.id.bookstore_cover_img);
                final TextView title = book.findViewById(R.id.bookstore_book_name);
                final TextView meta1 = book.findViewById(R.id.bookstore_book_status);
                final TextView meta2 = book.findViewById(R.id.bookstore_book_theme);
                final TextView rankIcon = book.findViewById(R.id.tv_seckill_rank_mark);

                final DataItemElement element = elements.get(finalI);
                // Only the first image URL is loaded, and only when the array is non-empty.
                if (element.getImg() != null && element.getImg().length > 0) {
                    ImageLoader2.loadImage(cover, element.getImg()[0], BookStoreEnum.Cover_SCover2);
                }
                title.setText(element.getTitle());
                // The corner tag needs both the card's show-corner flag and a non-empty label;
                // otherwise it is hidden.
                if (data.isIfShowCorner() && !TextUtils.isEmpty(element.getLable())) {
                    CardViewHelper.applyTagStyleDefault(rankIcon, element.getLable());
                } else {
                    rankIcon.setVisibility(View.GONE);
                }

                bindBookMeta(meta1, meta2, element);
                book.setOnClickListener(v -> onBookClick(useElementUrl, activity, element, finalI, v));
            }
        }
    }

    public final void bindBookMeta(TextView meta1, TextView meta2, DataItemElement book) {
        //设置状态信息
        meta1.setText(CardViewHelper.finishedText(book));
        meta1.setVisibility(View.VISIBLE);
        //设置类型
        if (TextUtils.isEmpty(book.getCategory())) {
            meta2.setVisibility(View.GONE);
            return;
        }
        // Commas become spaces after a middle dot, so "玄幻,都市" shows as "·玄幻 都市".
        meta2.setText("\u00B7" + book.getCategory().replace(",", " "));
        meta2.setVisibility(View.VISIBLE);

    }

    private void onBookClick(boolean useElementUrl, Activity activity, DataItemElement element, int finalI, View v) {
        if (!useElementUrl) {
            UrlRouter.open(activity, JumpParamsBuilder.buildListenPageUrl(String.valueOf(element.getId())));
        } else if (UrlRouter.isValidUrl(element.getQurl())) {
            UrlRouter.open(activity, element.getQurl());
        }
        reportBookClick(element, finalI);
    }

    public final void reportBookClick(DataItemElement element, int position) {
        //上抛
        HashMap<String, String> pars = new HashMap<>();
        // ext1 carries the selected tab title, so this assumes selectedTabPos is a valid index.
        pars.put("ext1", columnInfos.get(selectedTabPos).getTitle());
        ItemStatReporter.sendItemStat("", this, "bid", String.valueOf(element.getId()), position, pars, "", "LimitFreeColumn");
    }

    public final void reportColumnExposure() {
        if (columnInfos == null
                || selectedTabPos >= columnInfos.size()
                || columnInfos.get(selectedTabPos) == null
                || columnInfos.get(selectedTabPos).getBookInfos() == null
                || columnInfos.get(selectedTabPos).getBookInfos().size() == 0) {
            return;
        }
        DataItemColumnInfosBean.ColumnBookInfoBean bookInfo = columnInfos.get(selectedTabPos).getBookInfos().get(0);
        if (bookInfo == null || bookInfo.getElements() == null || bookInfo.getElements().size() == 0) {
            return;
        }
        List<DataItemElement> elements = bookInfo.getElements();
        // Reports at most the first six elements, matching the six cover slots, each with its slot
        // index as position.
        for (int i = 0, count = Math.min(elements.size(), 6); i < count; i++) {
            DataItemElement element = elements.get(i);
            HashMap<String, String> pars = new HashMap<>();
            pars.put("ext1", columnInfos.get(selectedTabPos).getTitle());
            ItemStatReporter.sendExpose("", this, "bid", String.valueOf(element.getId()), i, pars, null, "LimitFreeColumn");
        }
    }

    public void reportMoreClick() {
        if (data == null || columnInfos.get(selectedTabPos) == null) return;
        HashMap<String, String> pars = new HashMap<>();
        pars.put("ext1", columnInfos.get(selectedTabPos).getTitle());
        ItemStatReporter.sendItemStat("", this, "more", null, -1, pars, null, "LimitFreeColumn");
    }

    /**
     * Removing pending messages before posting keeps a single tick chain per handler. The
     * remaining milliseconds become whole seconds in msg.what, and the first tick comes 200 ms
     * later. For example, 5400500 ms gives what 5400, and the first tick shows 5399, which reads
     * 01:29:59. Less than one second remaining, including an end time already passed, hides the
     * view.
     */
    public void startCountdown() {
        if (countdownView == null) return;
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler();
        }
        countdownHandler.bindCountdownView(countdownView);
        countdownHandler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain();

        long remain = remainingTime(System.currentTimeMillis());
        if (remain < 1000) {
            if (countdownView != null) {
                countdownView.setVisibility(View.GONE);
            }
        } else {
            if (countdownView != null) {
                countdownView.setVisibility(View.VISIBLE);
            }
            msg.what = (int) (remain * 1.0f / 1000);
            countdownHandler.sendMessageDelayed(msg, 200);
        }
    }

    public void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            // Dropping the handler makes the next startCountdown create a new one.
            countdownHandler = null;
        }
    }

    public final void reportTabExposure(int index) {
        //上抛
        if (columnInfos == null || columnInfos.size() <= index) return;
        new StatEvent.StatEventBuilder("jingxuan")
                .setColumnType("LimitFreeColumn")
                .setDataType("tab")
                .setPageName(getPageKey())
                .setColumnId(String.valueOf(data.getNodeId()))
                .setTitle(columnInfos.get(index).getTitle())
                .build().report();//上报自定义上传数据
    }

    /**
     * Reads the bean directly rather than columnInfos. A split leaves index 0 as the original
     * first list, and missing data returns 0, which startCountdown treats as ended.
     */
    public final long remainingTime(long curTime) {
        if (((DataItemBean) data).getBookColumnsInfos() == null
                || ((DataItemBean) data).getBookColumnsInfos().size() == 0
                || ((DataItemBean) data).getBookColumnsInfos().get(0).getBookInfos() == null
                || ((DataItemBean) data).getBookColumnsInfos().get(0).getBookInfos().size() == 0) {
            return 0;
        }
        return ((DataItemBean) data).getBookColumnsInfos().get(0).getBookInfos().get(0).getEndTime() - curTime;

    }

    @Override
    public void setData(DataItemBean bean) {
        super.setData(bean);
    }

    @Override
    public long getItemId() {
        // Returns the current time in milliseconds, so each call yields a different id.
        return System.currentTimeMillis();
    }

    /**
     * Keeps only a weak reference to the countdown view, so a pending tick does not hold a strong
     * reference to it.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<ViewGroup> viewRef = null;

        @Override
        public void handleMessage(Message msg) {
            // Once the view has been collected, the chain stops silently without posting again.
            if (viewRef == null || viewRef.get() == null) return;
            super.handleMessage(msg);
            // Each tick shows what - 1 and reposts that value a second later, and a tick carrying
            // 0 hides the view. From what 3, the display goes 2, 1, 0, then the view is hidden one
            // second after 00:00:00 is shown.
            if (msg.what != 0) {
                int remain = msg.what - 1;
                Message msg1 = Message.obtain();
                msg1.what = remain;
                if (viewRef != null && viewRef.get() != null) {
                    ViewGroup timeRoot = viewRef.get();
                    timeRoot.setVisibility(View.VISIBLE);
                    TextView hour = timeRoot.findViewById(R.id.tv_hour);
                    TextView minute = timeRoot.findViewById(R.id.tv_minute);
                    TextView second = timeRoot.findViewById(R.id.tv_second);
                    hour.setText(formatTimePart(remain, 1));
                    minute.setText(formatTimePart(remain, 2));
                    second.setText(formatTimePart(remain, 3));
                }
                Log.i("BaseRankLimitFreeStyle", "handleMessage->BaseLimitFreeStyle2->what:" + remain);
                this.sendMessageDelayed(msg1, 1000);
            } else {
                viewRef.get().setVisibility(View.GONE);
            }

        }

        public void bindCountdownView(ViewGroup root) {
            // Later ticks update the newly bound view; startCountdown clears any pending ticks
            // right after binding.
            viewRef = new WeakReference<>(root);
        }
    }
}
