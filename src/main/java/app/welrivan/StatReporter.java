/*
 * Turns a card's data item into statistics events: the click methods end in an ExposureEvent
 * builder and the event methods in a StatEvent2 builder. The shorter overloads only fill in
 * defaults and pass the call down the chain. A null column tag or content, an index of -1, an
 * empty ext and a null algExt all leave the matching field unset. Both detailed methods return
 * quietly when the data item or its data is null, and print any exception thrown while building or
 * reporting. The more-link and album helpers add a condition before delegating, and reportXmlyAd
 * reports a separate album exposure.
 */
package app.welrivan;

import android.text.TextUtils;

import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;

import java.net.URLEncoder;
import java.util.HashMap;

public class StatReporter {

    /**
     * Example: reportClick(a, item) reaches reportClickDetailed as (a, item, null, null, -1, null,
     * null), so only the page info, page key, ids and action are set.
     */
    public static void reportClick(String action, BaseDataItem<DataItemBean> dataItem) {
        reportClickWithParams(action, dataItem, null, null);
    }

    public static void reportClickWithParams(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content) {
        reportClickWithIndex(action, dataItem, columnTag, content, -1);
    }

    public static void reportClickWithIndex(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index) {
        reportClickWithExt(action, dataItem, columnTag, content, index, "");
    }

    /**
     * An empty or null ext leaves the map null, so setExtras is skipped; otherwise ext is sent
     * under the key ext1.
     */
    public static void reportClickWithExt(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index, String ext) {
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(ext)) {
            map = new HashMap();
            map.put("ext1", ext);
        }
        reportClickWithMap(action, dataItem, columnTag, content, index, map);
    }

    public static void reportClickWithMap(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index, HashMap<String, String> map) {
        reportClickDetailed(action, dataItem, columnTag, content, index, map, null);
    }

    /**
     * album_id is attached only for a play click with a non-empty id; every other click reports
     * without extras.
     */
    public static void reportAlbumClick(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index, boolean isPlay, String album_id) {
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(album_id) && isPlay) {
            map = new HashMap();
            map.put("album_id", album_id);
        }
        reportClickWithMap(action, dataItem, columnTag, content, index, map);
    }

    /**
     * Each optional field is set only when it differs from its unset marker: 0 for id and node id,
     * -1 for item id and index, empty for strings and null for the map. algExt is passed through
     * raw here, while reportEventDetailed URL-encodes it.
     */
    public static void reportClickDetailed(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index, HashMap<String, String> extra, String algExt) {
        if (dataItem == null) {
            return;
        }
        DataItemBean item = dataItem.getData();
        if (item == null) {
            return;
        }
        try {
            // Page info and page key come from the data item on every report; everything after
            // them is optional.
            ExposureEvent.Builder builder = new ExposureEvent.Builder(dataItem.getPageInfo());
            builder.setPageKey(dataItem.getPageKey());
            if (item.getId() != 0) {
                builder.setId(String.valueOf(item.getId()));
            }
            if (dataItem.getItemId() != -1) {
                builder.setItemId(dataItem.getItemId());
            }
            if (!TextUtils.isEmpty(columnTag)) {
                builder.setColumnTag(columnTag);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setContent(content);
            }
            if (index != -1) {
                builder.setIndex(index);
            }
            if (extra != null) {
                builder.setExtras(extra);
            }
            if (!TextUtils.isEmpty(algExt)) {
                builder.setAlgExt(algExt);
            }
            if (!TextUtils.isEmpty(action)) {
                builder.setAction(action);
            }
            if (item.getNodeId() != 0) {
                builder.setNodeId(String.valueOf(item.getNodeId()));
            }
            builder.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the click chain: reportEvent(a, item, tag, c) reaches reportEventDetailed with index
     * -1, no extras, a null algExt and a null keyCode.
     */
    public static void reportEvent(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content) {
        reportEventWithIndex(action, dataItem, columnTag, content, -1);
    }

    public static void reportEventWithIndex(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index) {
        reportEventWithExt(action, dataItem, columnTag, content, index, "");
    }

    public static void reportEventWithExt(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index, String ext) {
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(ext)) {
            map = new HashMap();
            map.put("ext1", ext);
        }
        reportEventWithMap(action, dataItem, columnTag, content, index, map, null);
    }

    public static void reportEventWithMap(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index, HashMap<String, String> extra, String algExt) {
        reportEventDetailed(action, dataItem, columnTag, content, index, extra, algExt, null);
    }

    /**
     * Differs from reportClickDetailed in three ways: the StatEvent2 builder, URL-encoding of
     * algExt, and setting keyCode without a check.
     */
    public static void reportEventDetailed(String action, BaseDataItem<DataItemBean> dataItem, String columnTag, String content, int index, HashMap<String, String> extra, String algExt, String keyCode) {
        if (dataItem == null) {
            return;
        }
        DataItemBean item = dataItem.getData();
        if (item == null) {
            return;
        }
        try {
            StatEvent2.StatEventBuilder builder = new StatEvent2.StatEventBuilder(dataItem.getPageInfo());
            if (item.getId() != 0) {
                builder.setId(String.valueOf(item.getId()));
            }
            builder.setPageKey(dataItem.getPageKey());
            if (dataItem.getItemId() != -1) {
                builder.setItemId(dataItem.getItemId());
            }
            if (!TextUtils.isEmpty(columnTag)) {
                builder.setColumnTag(columnTag);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setContent(content);
            }
            if (index != -1) {
                builder.setIndex(index);
            }
            if (extra != null) {
                builder.setExtras(extra);
            }
            if (!TextUtils.isEmpty(algExt)) {
                // The one-argument URLEncoder.encode uses the platform default charset.
                builder.setAlgExt(URLEncoder.encode(algExt));
            }
            if (!TextUtils.isEmpty(action)) {
                builder.setAction(action);
            }
            if (item.getNodeId() != 0) {
                builder.setNodeId(String.valueOf(item.getNodeId()));
            }
            // keyCode is passed to the builder even when it is null, since no check guards this
            // call.
            builder.setKeyCode(keyCode);
            builder.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only when the item has a non-empty title, as an event with column tag more and no
     * content.
     */
    public static void reportMoreClick(String action, BaseDataItem<DataItemBean> dataItem) {
        if (dataItem == null) {
            return;
        }
        DataItemBean item = dataItem.getData();
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            reportEvent(action, dataItem, "more", null);
        }
    }

    /**
     * Needs a non-empty title and a non-null more entry. The link type number becomes the ext1
     * extra of a click report; for example, link type 3 is sent as "3".
     */
    public static void reportMoreLink(String action, BaseDataItem<DataItemBean> dataItem) {
        if (dataItem == null) {
            return;
        }
        DataItemBean item = dataItem.getData();
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getTitle()) && item.getMore() != null) {
            reportClickWithExt(action, dataItem, "more", null, -1, String.valueOf(item.getMore().getLinkType()));
        }
    }

    /**
     * Only elements flagged by isXmly produce a record, built from the element's cp ad id, the
     * current time in milliseconds and two fixed values. Failures are logged under the tag xmly
     * instead of thrown, so the calling bind goes on.
     */
    public static void reportXmlyAd(DataItemElement dataItemElement) {
        if (dataItemElement == null) {
            return;
        }
        try {
            if (dataItemElement.isXmly()) {
                XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(dataItemElement.getCpAdid(), System.currentTimeMillis(), 0.0d, 3));
            }
        } catch (Exception e) {
            Log.printErrStackTrace("xmly", e, null, null);
        }
    }
}
