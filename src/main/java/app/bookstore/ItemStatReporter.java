/*
 * Builds and reports click and expose statistics for bookstore data items. Most public methods are
 * thin overloads that fill in empty prefixes, -1 indices or null ext maps and funnel into
 * sendItemStat for clicks or sendExpose for exposures; the two rank methods build their own events
 * and take the id from a rank entry instead of the item. Each builder reads the item's data, page
 * info, page key and index, sets optional fields only when present, and reports once, printing and
 * swallowing any exception. An index of -1 means no position and turns off element-level lookups.
 */
package app.bookstore;

import android.text.TextUtils;

import app.bookstore.base.BaseDataItem;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.v1.ExposeStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemRankInfosBean;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Stateless utility for item-level click and expose stat reporting.
 */
public class ItemStatReporter {

    /**
     * Click stat with an empty page key prefix.
     */
    public static void reportItemClick(BaseDataItem<DataItemBean> item, String pageKey, String statKey, int clickIndex, String actId) {
        reportItemClickKeyed("", item, pageKey, statKey, clickIndex, actId);
    }

    /**
     * Click stat with custom page key prefix.
     */
    public static void reportItemClickKeyed(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, int clickIndex, String actId) {
        // With an empty ext value no ext map is created, so on this path actId does not reach the
        // event.
        reportItemClickPush(pageKeyPrefix, item, pageKey, statKey, clickIndex, "", actId);
    }

    /**
     * Click stat with page key prefix, ext value and push id; the ext map is only sent when the ext value is set.
     */
    public static void reportItemClickPush(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, int clickIndex, String extValue, String pushId) {
        HashMap<String, String> extStat = null;
        // push_id is added only alongside ext1; with an empty ext value the event carries no ext
        // data, even if pushId is set.
        if (!TextUtils.isEmpty(extValue)) {
            extStat = new HashMap<>();
            extStat.put("ext1", extValue);
            extStat.put("push_id", pushId);
        }
        // No explicit algorithm info or push source is passed, so sendItemStat falls back to the
        // clicked element's algInfo.
        sendItemStat(pageKeyPrefix, item, pageKey, statKey, clickIndex, extStat, null, null);
    }

    /**
     * Generic item stat builder: constructs StatEvent2 with item metadata, element params,
     * algorithm info fallback, and optional ext-stat map.
     */
    public static void sendItemStat(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, int clickIndex, HashMap<String, String> extData, String algInfo, String pushSource) {
        // A missing item or missing data means nothing is logged or reported.
        if (item == null) return;
        DataItemBean data = item.getData();
        if (data == null) return;

        // For an index inside the element list, the clicked element's stat params are written as
        // JSON to LogMonitor before the event is built; -1 skips this.
        if (item.getData() != null && item.getData().getElements() != null
                && clickIndex >= 0 && clickIndex < item.getData().getElements().size()) {
            DataItemElement element = item.getData().getElements().get(clickIndex);
            if (element.getStatParams() != null) {
                String statParamsJson = element.getStatParams().toJsonString();
                LogMonitor.getInstance();
                LogMonitor.recordStatParams(statParamsJson);
            }
        }
        // Builder creation through report() is wrapped, so a failure in any setter or in report()
        // is printed instead of reaching the caller.
        try {
            StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder(item.getPageInfo());
            builder.setId(String.valueOf(data.getId()));
            // A node id of 0 counts as unset and is left out.
            if (data.getNodeId() != 0) {
                builder.setNodeId(String.valueOf(data.getNodeId()));
            }
            builder.setItemPageKey(item.getPageKey());
            // An item index of -1, like a clickIndex of -1 below, leaves that field unset.
            if (item.getIndex() != -1) {
                builder.setItemIndex(item.getIndex());
            }
            if (!TextUtils.isEmpty(pageKey)) {
                builder.setPageKey(pageKey);
            }
            if (!TextUtils.isEmpty(statKey)) {
                builder.setStatKey(String.valueOf(statKey));
            }
            if (clickIndex != -1) {
                builder.setPosition(clickIndex);
            }
            if (extData != null) {
                builder.setExtData(extData);
            }
            if (!TextUtils.isEmpty(pushSource)) {
                builder.setPushSource(pushSource);
            }
            if (!TextUtils.isEmpty(algInfo)) {
                // An explicit algInfo is URL-encoded before it is set; the element fallback below
                // copies its value unchanged.
                builder.setAlgInfo(URLEncoder.encode(algInfo));
            } else {
                // With no explicit algInfo, the element at clickIndex supplies it when the list,
                // the element, its stat params and a non-empty algInfo all exist. For a 5-element
                // list, clickIndex 2 reads element 2, while -1 or 5 sets nothing.
                if (data.getElements() != null && clickIndex != -1 && clickIndex < data.getElements().size()) {
                    if (data.getElements().get(clickIndex) != null && data.getElements().get(clickIndex).getStatParams() != null
                            && !TextUtils.isEmpty(data.getElements().get(clickIndex).getStatParams().getAlgInfo())) {
                        builder.setAlgInfo(data.getElements().get(clickIndex).getStatParams().getAlgInfo());
                    }
                }
            }
            // An empty prefix, as passed by the default overloads, leaves the prefix unset on the
            // event.
            if (!TextUtils.isEmpty(pageKeyPrefix)) {
                builder.setPageKeyPrefix(pageKeyPrefix);
            }
            builder.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expose stat with an empty page key prefix.
     */
    public static void reportExpose(BaseDataItem<DataItemBean> item) {
        reportExposeKeyed("", item);
    }

    public static void reportExposeIndexed(BaseDataItem<DataItemBean> item, String pageKey, String statKey, int exposeIndex) {
        // Exposure at a given position with no prefix and no ext data.
        reportExposeWithExt("", item, pageKey, statKey, exposeIndex, "");
    }

    public static void reportExposeWithPos(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, int exposeIndex) {
        reportExposeWithExt(pageKeyPrefix, item, pageKey, statKey, exposeIndex, "");
    }

    public static void reportExposeWithExt(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, int exposeIndex, String extValue) {
        HashMap<String, String> extStat = null;
        // ext1 is the only ext key on exposures; no push id is added on this path.
        if (!TextUtils.isEmpty(extValue)) {
            extStat = new HashMap<>();
            extStat.put("ext1", extValue);
        }
        sendExposeStat(pageKeyPrefix, item, pageKey, statKey, exposeIndex, extStat);
    }

    /**
     * Expose stat with full parameter set including algorithm info and push source.
     */
    public static void sendExpose(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, int exposeIndex, HashMap<String, String> extData, String algInfo, String pushSource) {
        // Mirrors sendItemStat for exposures with two differences: an explicit algInfo is set
        // without URL encoding, and the element's stat params are attached to the event itself
        // instead of being written to LogMonitor.
        if (item == null) return;
        DataItemBean data = item.getData();
        if (data == null) return;

        try {
            ExposeStatEvent.StatEventBuilder builder = new ExposeStatEvent.StatEventBuilder(item.getPageInfo());
            builder.setItemPageKey(item.getPageKey());
            builder.setId(String.valueOf(data.getId()));
            if (data.getNodeId() != 0) {
                builder.setNodeId(String.valueOf(data.getNodeId()));
            }
            if (item.getIndex() != -1) {
                builder.setItemIndex(item.getIndex());
            }
            if (!TextUtils.isEmpty(pageKey)) {
                builder.setPageKey(pageKey);
            }
            if (!TextUtils.isEmpty(statKey)) {
                builder.setStatKey(statKey);
            }
            if (exposeIndex != -1) {
                builder.setPosition(exposeIndex);
            }
            if (extData != null) {
                builder.setExtData(extData);
            }
            if (!TextUtils.isEmpty(pushSource)) {
                builder.setPushSource(pushSource);
            }
            if (!TextUtils.isEmpty(algInfo)) {
                builder.setAlgInfo(algInfo);
            } else {
                if (data.getElements() != null && exposeIndex != -1 && exposeIndex < data.getElements().size()) {
                    if (data.getElements().get(exposeIndex) != null && data.getElements().get(exposeIndex).getStatParams() != null
                            && !TextUtils.isEmpty(data.getElements().get(exposeIndex).getStatParams().getAlgInfo())) {
                        builder.setAlgInfo(data.getElements().get(exposeIndex).getStatParams().getAlgInfo());
                    }
                }
            }
            if (!TextUtils.isEmpty(pageKeyPrefix)) {
                builder.setPageKeyPrefix(pageKeyPrefix);
            }
            // Stat params are attached only for a non-negative index inside the list; the -1
            // passed by the default overloads skips them.
            if (item.getData() != null && item.getData().getElements() != null
                    && exposeIndex >= 0 && exposeIndex < item.getData().getElements().size()) {
                DataItemElement element = item.getData().getElements().get(exposeIndex);
                if (element.getStatParams() != null) {
                    String elementParamsJson = element.getStatParams().toJsonString();
                    builder.setStatParams(elementParamsJson);
                }
            }
            builder.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a click on the column's more entry with page key "more", no position and push source
     * "column", only when the item has a title.
     */
    public static void reportMoreColumn(String pageKeyPrefix, BaseDataItem<DataItemBean> item) {
        if (item == null) return;
        DataItemBean data = item.getData();
        if (data == null) return;
        if (!TextUtils.isEmpty(data.getTitle())) {
            sendItemStat(pageKeyPrefix, item, "more", null, -1, null, null, "column");
        }
    }

    public static void reportMore(BaseDataItem<DataItemBean> item) {
        reportMoreKeyed("", item);
    }

    public static void reportMoreKeyed(String pageKeyPrefix, BaseDataItem<DataItemBean> item) {
        if (item == null) return;
        DataItemBean data = item.getData();
        if (data == null) return;
        // Exposure of the more entry needs both a title and a more object; the more object's link
        // type becomes ext1 and no position is set.
        if (!TextUtils.isEmpty(data.getTitle()) && data.getMore() != null) {
            reportExposeWithExt(pageKeyPrefix, item, "more", null, -1, data.getMore().getLinkType());
        }
    }

    /**
     * The event id comes from rankInfo instead of the item data, and unlike sendItemStat no
     * algorithm info or page key prefix is ever set.
     */
    public static void reportRankClick(BaseDataItem<DataItemBean> item, DataItemRankInfosBean rankInfo, String pageKey, String statKey, int rank, HashMap<String, String> extData, String pushSource) {
        if (item == null || rankInfo == null) return;
        DataItemBean data = item.getData();
        if (data == null) return;

        // The rank doubles as an index into the item's elements, so the element at that position
        // has its stat params logged to LogMonitor.
        if (item.getData() != null && item.getData().getElements() != null
                && rank >= 0 && rank < item.getData().getElements().size()) {
            DataItemElement element = item.getData().getElements().get(rank);
            if (element.getStatParams() != null) {
                String statParamsJson = element.getStatParams().toJsonString();
                LogMonitor.getInstance();
                LogMonitor.recordStatParams(statParamsJson);
            }
        }
        try {
            StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder(item.getPageInfo());
            builder.setId(String.valueOf(rankInfo.getId()));
            if (data.getNodeId() != 0) {
                builder.setNodeId(String.valueOf(data.getNodeId()));
            }
            builder.setItemPageKey(item.getPageKey());
            if (item.getIndex() != -1) {
                builder.setItemIndex(item.getIndex());
            }
            if (!TextUtils.isEmpty(pageKey)) {
                builder.setPageKey(pageKey);
            }
            if (!TextUtils.isEmpty(statKey)) {
                builder.setStatKey(String.valueOf(statKey));
            }
            if (rank != -1) {
                builder.setPosition(rank);
            }
            if (extData != null) {
                builder.setExtData(extData);
            }
            if (!TextUtils.isEmpty(pushSource)) {
                builder.setPushSource(pushSource);
            }
            builder.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposure counterpart of reportRankClick with the same id source and fields; it writes
     * element stat params to LogMonitor as the click path does, instead of attaching them to the
     * event as sendExpose does.
     */
    public static void reportRankExpose(BaseDataItem<DataItemBean> item, DataItemRankInfosBean rankInfo, String pageKey, String statKey, int rank, HashMap<String, String> extData, String pushSource) {
        if (item == null || rankInfo == null) return;
        DataItemBean data = item.getData();
        if (data == null) return;

        if (item.getData() != null && item.getData().getElements() != null
                && rank >= 0 && rank < item.getData().getElements().size()) {
            DataItemElement element = item.getData().getElements().get(rank);
            if (element.getStatParams() != null) {
                String statParamsJson = element.getStatParams().toJsonString();
                LogMonitor.getInstance();
                LogMonitor.recordStatParams(statParamsJson);
            }
        }
        try {
            ExposeStatEvent.StatEventBuilder builder = new ExposeStatEvent.StatEventBuilder(item.getPageInfo());
            builder.setId(String.valueOf(rankInfo.getId()));
            if (data.getNodeId() != 0) {
                builder.setNodeId(String.valueOf(data.getNodeId()));
            }
            builder.setItemPageKey(item.getPageKey());
            if (item.getIndex() != -1) {
                builder.setItemIndex(item.getIndex());
            }
            if (!TextUtils.isEmpty(pageKey)) {
                builder.setPageKey(pageKey);
            }
            if (!TextUtils.isEmpty(statKey)) {
                builder.setStatKey(String.valueOf(statKey));
            }
            if (rank != -1) {
                builder.setPosition(rank);
            }
            if (extData != null) {
                builder.setExtData(extData);
            }
            if (!TextUtils.isEmpty(pushSource)) {
                builder.setPushSource(pushSource);
            }
            builder.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportItemClickNoIndex(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, String actId) {
        // Passing -1 gives an event with no position, no LogMonitor record and no algInfo
        // fallback.
        reportItemClickKeyed(pageKeyPrefix, item, pageKey, statKey, -1, actId);
    }

    public static void reportExposeKeyed(String pageKeyPrefix, BaseDataItem<DataItemBean> item) {
        // Chains through reportExposeWithPos with null keys and index -1, ending in sendExpose
        // with no position, no ext map and no algInfo.
        reportExposeWithSubKey(pageKeyPrefix, item, null, null);
    }

    public static void reportExposeWithSubKey(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey) {
        reportExposeWithPos(pageKeyPrefix, item, pageKey, statKey, -1);
    }

    public static void sendExposeStat(String pageKeyPrefix, BaseDataItem<DataItemBean> item, String pageKey, String statKey, int exposeIndex, HashMap<String, String> extData) {
        // Null algInfo and push source are passed, so algInfo can only come from the element
        // fallback.
        sendExpose(pageKeyPrefix, item, pageKey, statKey, exposeIndex, extData, null, null);
    }
}
