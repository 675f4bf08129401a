/*
 * Shared binding code for bookstore cards: rounded ripple backgrounds, the header title and icon,
 * the more entry, and paging inside a card. bindCardHeader shows the title and icon, then picks
 * either bindMore, whose click routes to the more URL, or bindRankMore, whose click calls
 * loadMoreData. loadMoreData builds a node request from the card's DataItemBean and runs it
 * through TaskScheduler. Results come back to a CardListener through deliverResult on the UI
 * thread, and the activity and listener are held only weakly while the request is pending. Rank
 * tag icons are looked up by drawable name.
 */
package app.bookstore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemMore;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemRankInfosBean;
import com.qq.reader.module.bookstore.dataprovider.GetDataByNodeIdTask;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.utils.CountFormatter;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import app.ad.route.UrlRouter;
import app.bookstore.base.BaseDataItem;
import helpers.FileUtil;
import json.JsonParser;
import ripple.RippleColors;
import shape.RoundRectDrawable;
import theme.ThemeColors;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @description (卡片样式、限免角标、标签 等公共方法)
 */
public class BookstoreCardHelper {

    /**
     * @description (设置 数量 格式化 显示)
     * @param countText 格式化后设置数量
     * @param countNum 数量
     */
    public static void setFormattedCount(View rootView, TextView countText, String countNum) {
        // Long.parseLong throws NumberFormatException when countNum is null or is not a whole
        // number, and nothing here catches it.
        if (countText != null) {
            long min = Long.parseLong(countNum);
            countText.setText(CountFormatter.format(min, ""));
        }
    }

    /**
     * @description (当前Item 布局 被绑定)
     */
    public static void onBindItem(BaseViewHolder viewHolder, int position, boolean singleType) {

    }

    /**
     * @description (当前Item 布局 被回收)
     */
    public static void onRecycleItem(BaseViewHolder viewHolder, boolean singleType) {

    }

    /**
     * @description (当前Item 布局 被添加到 窗口)
     */
    public static void onAttachItem(BaseViewHolder viewHolder, boolean singleType) {

    }

    /**
     * Receives in-card paging events. onLoadStart comes before a request, and onDataLoaded brings
     * accepted results. onLoadResult ends a load whose data was accepted or rejected, whose
     * parsing failed or that hit a network error, provided the activity and the listener are still
     * alive.
     */
    public interface CardListener {
        /**
         * @description (开始 待加载更多)
         */
        void onLoadStart();

        /**
         * @description (更多结果回调)
         * @param index 请求页数
         */
        void onLoadResult(final int index, final int pageSize);

        /**
         * @description (已加载到 结果数据)
         */
        void onDataLoaded(DataItemBean data);
    }

    /**
     * @description (设置 带有点击效果 的 卡片样式)
     * @param rootView 设置 卡片效果的 根布局Item
     */
    public static void applyCardStyle(View rootView) {
        if (rootView == null) return;
        Object tag = rootView.getTag();
        // Only views tagged with the string card get this style; others keep their margins and
        // background.
        if (!"card".equals(tag)) return;

        if (rootView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // A 4 dp end margin, applied only when the layout params support margins.
            int margin = CommonUtility.dp2px(4f);
            ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).setMarginEnd(margin);
        }

        // Gives the ripple mask 16 dp corners.
        int radius = CommonUtility.dp2px(16f);
        rootView.setBackground(new CardBackground(rootView.getContext(), radius));
    }

    /**
     * @description (绑定 卡片头部: 标题、标题icon、更多Item)
     */
    public static void bindCardHeader(String pid, BaseDataItem<DataItemBean> saveData, Activity activity, View rootView, CardListener action) {
        if (saveData == null || activity == null || rootView == null) return;
        DataItemBean data = saveData.getData();
        // An empty title hides the whole header root and skips the icon and the more entry.
        if (!bindTitle(rootView, data)) return;
        bindTitleIcon(activity, rootView, data);

        DataItemMore dataMore = data.getMore();
        View moreContainer = rootView.findViewById(R.id.card_more_container);
        // When there is no more data, the container is hidden and nothing is bound.
        if (dataMore == null) {
            if (moreContainer.getVisibility() == View.VISIBLE) moreContainer.setVisibility(View.GONE);
            return;
        }
        moreContainer.setVisibility(View.VISIBLE);

        // A missing link type is handled like any type other than 5: the more entry navigates.
        if (TextUtils.isEmpty(dataMore.getLinkType())) {
            bindMore(pid, activity, rootView, saveData, true, action);
            return;
        }
        String linkType = dataMore.getLinkType();
        // linkType 为 "5" 时 在当前卡片内加载更多, 其余 跳转
        if (!linkType.equals("5")) {
            bindMore(pid, activity, rootView, saveData, true, action);
        } else {
            bindRankMore(activity, rootView, data, dataMore, action);
        }
    }

    /**
     * @description (绑定 头标题 Item)
     * @return 是否有效
     */
    public static boolean bindTitle(View rootView, DataItemBean data) {
        // Visibility changes only when it differs from the target, so repeated binds leave a view
        // that is already correct alone.
        if (!TextUtils.isEmpty(data.getTitle())) {
            if (rootView.getVisibility() == View.GONE) rootView.setVisibility(View.VISIBLE);
            TextView titleText = rootView.findViewById(R.id.card_title_text);
            titleText.setText(data.getTitle());
            return true;
        } else {
            if (rootView.getVisibility() == View.VISIBLE) rootView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * @description (绑定 头标题icon Item)
     */
    public static void bindTitleIcon(Activity activity, View rootView, DataItemBean data) {
        ImageView image = rootView.findViewById(R.id.card_title_icon);
        if (image != null) {
            // Only the first icon URL is used; a null or empty array, or an empty first entry,
            // hides the image.
            String[] icons = data.getTitleIcon();
            if (icons != null && icons.length > 0 && !TextUtils.isEmpty(icons[0])) {
                if (image.getVisibility() == View.GONE) {
                    image.setVisibility(View.VISIBLE);
                }
                ImageLoader2.loadImage(activity, icons[0], image, ImageLoader2.getDefaultOptions());
            } else {
                if (image.getVisibility() == View.VISIBLE) {
                    image.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * @description (设置 item点击响应)
     */
    public static void onMoreClick(Activity activity, DataItemBean data, boolean x5Stat, String pid, BaseDataItem dataItem, View view) {
        // When this check is false, a toast says the request is blocked and no routing happens.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ToastUtil.showResToast(activity, R.string.toast_request_blocked);
            return;
        }
        // A URL that UrlRouter cannot route does nothing, and the stat is reported only after a
        // route.
        if (UrlRouter.canRoute(data.getMore().getUrl())) {
            JumpActivityParameter parameter = new JumpActivityParameter();
            // The card's transfer parameters travel to the destination as extra data.
            parameter.setExtraData(data.getTransferParamMap());
            UrlRouter.route(activity, data.getMore().getUrl(), null, parameter);
            if (x5Stat) {
                // 更多跳转 统计
                ItemStatReporter.reportMoreColumn(pid, dataItem);
            }
        }
    }
    /**
     * @description 标签 加载更多
     */
    public static void loadMoreData(Activity activity, DataItemBean data, CardListener action) {
        CommonProviderRequestBean requestBean = new CommonProviderRequestBean();
        requestBean.tabType = data.getType();
        requestBean.mPageId = String.valueOf(data.getNodeId());

        int sex = data.getSex();
        // A sex value of 3 is replaced by the user's mixing preference from CommonConfig.
        if (sex == 3) {
            sex = CommonConfig.getUserPreferMixing();
        }
        requestBean.sex = sex;
        requestBean.recommendFlag = data.getRecommendFlag();

        // 有 id, 直接设置 请求值
        if (data.getId() > 0) {
            // A card with a positive id asks for index 0 and sends no page size.
            requestBean.index = 0;
        } else {
            // Otherwise the next page is the stored page index plus one; the stored index changes
            // only when it wraps.
            int pageIndex = data.getPageIndex();
            pageIndex = pageIndex + 1;

            requestBean.pageSize = data.getPageSize();

            // 超过总数, 则 循环刷新
            if (data.getPageSize() * pageIndex > data.getColumnSize()) {
                // Wraps to page 1 once the next page would go past the column size. With page size
                // 6 and column size 20, stored index 3 gives page 4, and 24 > 20 sends page 1.
                // Stored index 2 gives page 3, and 18 fits.
                pageIndex = 1;
                data.setPageIndex(pageIndex);
            }

            requestBean.index = pageIndex;
        }

        // Weak references let the activity and listener be collected while the task is pending;
        // each callback checks them again and drops the result if either is gone.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        WeakReference<CardListener> listenerRef = new WeakReference<>(action);
        GetDataByNodeIdTask task = new GetDataByNodeIdTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String json, long serverTs) {
                if (null != activityRef && null != listenerRef && !ActivityUtils2.isActivityInvalid(activityRef.get()) && listenerRef.get() != null) {
                    CardListener listener = listenerRef.get();
                    try {
                        DataItemBean result = JsonParser.fromJson(json, DataItemBean.class);
                        activityRef.get().runOnUiThread(() -> deliverResult(activityRef, result, listener, requestBean, data));

                    } catch (Exception ex) {
                        // If parsing or posting throws, the load is reported finished straight
                        // from this callback, without onDataLoaded.
                        listener.onLoadResult(requestBean.index, data.getPageSize());
                    }
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                if (null != activityRef && null != listenerRef && !ActivityUtils2.isActivityInvalid(activityRef.get()) && listenerRef.get() != null) {
                    CardListener listener = listenerRef.get();
                    if (listener != null) {
                        // A network error ends the load with the requested index and the page
                        // size, and no data is delivered.
                        listener.onLoadResult(requestBean.index, data.getPageSize());
                    }
                }
            }
        }, requestBean);

        // Queued on the shared TaskScheduler; results arrive later through the listener above.
        TaskScheduler.getInstance().addTask(task);
    }
    /**
     * @description (绑定 更多Item)
     */
    public static void bindMore(String pid, Activity activity, View rootView, BaseDataItem<DataItemBean> saveData, boolean x5Stat, CardListener action) {
        View moreContainer = rootView.findViewById(R.id.card_more_container);
        View moreTextView = moreContainer.findViewById(R.id.card_more_text);

        DataItemBean data = saveData.getData();

        // The more text is set only when the found view is a TextView.
        if (moreTextView instanceof TextView) ((TextView) moreTextView).setText(data.getMore().getText());
        // The card background is applied only if the container is tagged card.
        applyCardStyle(moreContainer);

        // 更多 点击跳转
        moreContainer.setOnClickListener(view -> onMoreClick(activity, data, x5Stat, pid, saveData, view));
    }
    /**
     * @description (绑定 更多Item)
     */
    public static void bindRankMore(Activity activity, View rootView, DataItemBean data, DataItemMore dataMore, CardListener action) {
        // 更多Item 赋值
        ImageView iconImg = rootView.findViewById(R.id.card_rank_more_icon);
        View moreContainer = rootView.findViewById(R.id.card_more_container);
        TextView moreTextView = rootView.findViewById(R.id.card_rank_more_text);
        View singleTextView = rootView.findViewById(R.id.card_more_text);
        View singleImgView = rootView.findViewById(R.id.card_more_image);

        // 显示 icon 文字, 隐藏 默认文字和图片
        singleTextView.setVisibility(View.GONE);
        singleImgView.setVisibility(View.GONE);
        iconImg.setVisibility(View.VISIBLE);
        moreTextView.setVisibility(View.VISIBLE);

        // When the more text is empty, the rank text view keeps whatever it already shows.
        if (!TextUtils.isEmpty(dataMore.getText())) {
            moreTextView.setText(dataMore.getText());
        }
        applyCardStyle(moreContainer);

        moreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                    ToastUtil.showAppResToast(R.string.toast_rank_more_unavailable);
                    return;
                }

                // Fast repeat taps are ignored, so one burst of clicks starts only one request.
                if (FileUtil.isFastRepeatClick()) {
                    return;
                }

                // 标签加载更多
                if (action != null) action.onLoadStart();
                // If action is null the request still runs, but its callbacks find no listener and
                // do nothing.
                loadMoreData(activity, data, action);
            }
        });
    }
    /**
     * @description (绑定 Rank卡片Item)
     * @param x5Stat {@code true} 上报统计, 反之 不上报
     */
    public static void bindRankCardDefault(String pid, BaseDataItem<DataItemBean> saveData, Activity activity, View rootView, TextView countText, ImageView bpImage, View bpContainer, boolean x5Stat) {
        // Forwards to bindRankCard with isAutoMore set to true.
        bindRankCard(pid, saveData, activity, rootView, countText, bpImage, bpContainer, true, x5Stat);
    }
    /**
     * @description (绑定 Rank卡片Item)
     * @param x5Stat {@code true} 上报统计, 反之 不上报
     */
    public static void bindRankCard(String pid, BaseDataItem<DataItemBean> saveData, Activity activity, View rootView, TextView countText, ImageView bpImage, View bpContainer, boolean isAutoMore, boolean x5Stat) {
        if (saveData == null || activity == null || bpContainer == null) return;
        DataItemBean data = saveData.getData();
        if (data == null) return;

        // 更多Item
        if (data.getMore() != null) {
            // Unlike bindCardHeader, this binds the more entry before the title and with no
            // listener, so a missing title does not stop it.
            if (bpContainer.getVisibility() == View.GONE) bpContainer.setVisibility(View.VISIBLE);
            bindMore(pid, activity, rootView, saveData, x5Stat, null);

        } else {
            if (bpContainer.getVisibility() == View.VISIBLE) bpContainer.setVisibility(View.GONE);
        }

        // 标题Item
        if (bindTitle(rootView, data)) {
            // The icon is bound only when the title is shown.
            bindTitleIcon(activity, rootView, data);
        }
    }

    private static void deliverResult(WeakReference<Activity> activityRef, DataItemBean result, @NonNull CardListener listener, CommonProviderRequestBean requestBean, DataItemBean data) {
        // Checks the activity again because this runs later, on the UI thread.
        if (!ActivityUtils2.isActivityInvalid(activityRef.get())) {
            if (result != null) {
                if (!data.getMore().isRankInfo()) {
                    List<DataItemElement> list = result.getElements();
                    // A normal page must be full to count: with page size 6, a result of 4
                    // elements is dropped and only onLoadResult is called.
                    if (list == null || list.size() == 0 || list.size() < data.getPageSize()) {
                        listener.onLoadResult(requestBean.index, data.getPageSize());
                        return;
                    }

                } else {
                    // Rank results are accepted whenever the rank list is not empty.
                    List<DataItemRankInfosBean> list = result.getRankInfos();
                    if (list == null || list.size() == 0) {
                        listener.onLoadResult(requestBean.index, data.getPageSize());
                        return;
                    }
                }
                // Accepted data is delivered first, and then the load is reported finished.
                listener.onDataLoaded(result);
                listener.onLoadResult(requestBean.index, data.getPageSize());

            } else {
                // A null parse result reports the column size where the other paths report the
                // page size.
                listener.onLoadResult(requestBean.index, data.getColumnSize());
            }
        }
    }
    public static int getRankTagIcon(int rank) {
        return resolveRankTagIcon(rank, false);
    }

    public static int resolveRankTagIcon(int rank, boolean isSingleType) {
        // Ranks above 2 share one drawable; every other rank maps by name, so rank 1 looks up
        // rank_tag_1.
        if (rank > 2) {
            String name = "rank_tag_other";
            return CommonUtility.getResourceIdByName(name, R.drawable.class);
        } else {
            String name = "rank_tag_" + rank;
            return CommonUtility.getResourceIdByName(name, R.drawable.class);
        }
    }

    /**
     * @description (卡片背景样式)
     */
    public static class CardBackground extends RippleDrawable {
        /**
         * Fully transparent; used as the second colour given to RippleColors and as the content
         * layer.
         */
        @ColorInt
        public static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

        public CardBackground(@NonNull Context context, int radius) {
            // The content layer is transparent and the rounded drawable is the mask, so the ripple
            // is clipped to the rounded corners.
            super(
                    RippleColors.createColorStateList(ThemeColors.resolveColor(context, R.attr.cardRippleColor), TRANSPARENT_COLOR),
                    new ColorDrawable(TRANSPARENT_COLOR),
                    new RoundedCornerDrawable(radius));
            applyPadding(context);
        }

        public final void applyPadding(Context context) {
            int margin = CommonUtility.dp2px(12f);
            int pd = CommonUtility.dp2px(4f);
            // Padding of 12 dp on the sides and 4 dp on top and bottom is set only on API 23 and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setPadding(margin, pd, margin, pd);
            }
        }
    }

    /**
     * @description (卡片圆角背景)
     */
    public static class RoundedCornerDrawable extends RoundRectDrawable {
        public int radius;

        public RoundedCornerDrawable(int radius) {
            this.radius = radius;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The radius is applied on each draw, so a change to the field shows on the next draw.
            setCornerRadius(radius);
            super.draw(canvas);
        }
    }
}
