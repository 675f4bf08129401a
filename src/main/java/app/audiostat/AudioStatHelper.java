/*
 * Binds the header and item views of the audio column cards. bindColumnStat wires the header click
 * to a report, a refresh notice and a request for the column's next page. The JSON answer is
 * parsed in the task callback and handed to the listener on the main thread. The other methods
 * show or hide views found through the view holder, skipping missing ones, and set the top-three
 * rank badges.
 */
package app.audiostat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.dataprovider.CommonProviderRequestBean;
import com.qq.reader.audiobook.home.dataprovider.GetDataByNodeIdTask;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import org.json.JSONObject;

import app.bookstore.base.BaseDataItem;
import json.JsonParser;
import stat.AudioStatReporter;

/**
 * View and paging helpers shared by the audio column cards: the column header with its "换一换"
 * button, which loads the column's next page, and the rank badges and dividers of the books.
 */
public class AudioStatHelper {

    /** Data of one page node; the parameters follow as "&name=value". */
    public static String NODE_DATA_URL = ReaderUrls.hostUrl + "audio/node/data?format=json";

    /**
     * Implemented by a column card: each click calls onRefresh. When the request finishes,
     * onPageChanged follows, preceded by onBeanLoaded only on success.
     */
    public interface ListenColumnListener {
        void onPageChanged(int pageIndex, int pageSize);

        void onBeanLoaded(DataItemBean pageBean);

        void onRefresh();
    }

    /**
     * A click on the header reports elementId, then loads the column's next page; the page comes
     * back through onBeanLoaded and onPageChanged, on the main thread.
     */
    public static void bindColumnStat(String elementId, BaseDataItem<DataItemBean> card, Activity activity,
                                      View header, ListenColumnListener listener) {
        // Without a header or a listener, no click is bound at all.
        if (header == null || listener == null) {
            return;
        }
        header.setOnClickListener(v -> {
            AudioStatReporter.reportMoreClick(elementId, card);
            // onRefresh runs before the data check, so it is called even when the card has no data
            // and nothing is requested.
            listener.onRefresh();
            DataItemBean data = card.getData();
            if (data == null) {
                return;
            }
            // The request asks for the page after the card's current one: page 2 of size 6 gives
            // index 3 and pageSize 6.
            final int nextPage = data.getPageIndex() + 1;
            final int pageSize = data.getPageSize();
            CommonProviderRequestBean request = new CommonProviderRequestBean();
            request.mPageId = String.valueOf(data.getNodeId());
            request.index = nextPage;
            request.pageSize = pageSize;
            // Listener calls are posted through this main-looper handler, so they run on the main
            // thread whatever thread the task answers on.
            Handler main = new Handler(Looper.getMainLooper());
            TaskScheduler.getInstance().addTask(new GetDataByNodeIdTask(new NetTaskListener() {
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String result, long time) {
                    // A missing dataItem object or any parse error leaves page null, which is
                    // handled as a failure below.
                    DataItemBean page = null;
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject item = json.optJSONObject("dataItem");
                        if (item != null) {
                            page = JsonParser.fromJson(item.toString(), DataItemBean.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final DataItemBean loaded = page;
                    main.post(() -> {
                        if (loaded == null) {
                            // On failure the listener gets the unchanged index nextPage - 1; in
                            // the example above, onPageChanged(2, 6).
                            listener.onPageChanged(nextPage - 1, pageSize);
                            return;
                        }
                        // Success gives the loaded page first, then the new index:
                        // onPageChanged(3, 6) in the example.
                        listener.onBeanLoaded(loaded);
                        listener.onPageChanged(nextPage, pageSize);
                    });
                }

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    // A connection error reports the same unchanged index as a failed parse.
                    main.post(() -> listener.onPageChanged(nextPage - 1, pageSize));
                }
            }, request));
        });
    }

    public static void setupTitle(BaseViewHolder holder) {
        setVisible(holder.getView(R.id.header_title), true);
    }

    public static void bindHeader(BaseViewHolder holder) {
        setVisible(holder.getView(R.id.layout_more), true);
    }

    /**
     * Shows or hides the divider inside the view with coverId; setItemDividerVisible and
     * updateItemView do the same.
     */
    public static void setDividerVisible(BaseViewHolder holder, int coverId, boolean visible) {
        setChildVisible(holder, coverId, R.id.divider, visible);
    }

    public static void setItemDividerVisible(BaseViewHolder holder, int coverId, boolean visible) {
        setChildVisible(holder, coverId, R.id.divider, visible);
    }

    /**
     * Works like the divider setters but on the bottom_space child; updateItemLayout does the
     * same.
     */
    public static void setBottomSpaceVisible(BaseViewHolder holder, int coverId, boolean visible) {
        setChildVisible(holder, coverId, R.id.bottom_space, visible);
    }

    public static void updateItemView(BaseViewHolder holder, int itemId, boolean showDivider) {
        setChildVisible(holder, itemId, R.id.divider, showDivider);
    }

    public static void updateItemLayout(BaseViewHolder holder, int itemId, boolean showBottomSpace) {
        setChildVisible(holder, itemId, R.id.bottom_space, showBottomSpace);
    }

    /**
     * Slots 1 to 3 get the gold, silver and bronze badge with their number; later slots none.
     */
    public static void bindCoverBadge(int slot, ImageView badge, TextView text) {
        bindRankSign(slot, badge, text);
    }

    /**
     * Ranks 1, 2 and 3 set the matching drawable and show the number; any other rank, 0 and
     * negatives included, hides both views.
     */
    public static void bindRankSign(int rank, ImageView sign, TextView text) {
        if (sign == null || text == null) {
            return;
        }
        int res;
        switch (rank) {
            case 1:
                res = R.drawable.audio_rank_first;
                break;
            case 2:
                res = R.drawable.audio_rank_second;
                break;
            case 3:
                res = R.drawable.audio_rank_third;
                break;
            default:
                sign.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                return;
        }
        sign.setImageResource(res);
        sign.setVisibility(View.VISIBLE);
        text.setText(String.valueOf(rank));
        text.setVisibility(View.VISIBLE);
    }

    /**
     * The child is looked up inside the parent from the holder, so one child id serves every item;
     * a missing parent or child is ignored.
     */
    private static void setChildVisible(BaseViewHolder holder, int parentId, int childId, boolean visible) {
        View parent = holder.getView(parentId);
        if (parent != null) {
            setVisible(parent.findViewById(childId), visible);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
