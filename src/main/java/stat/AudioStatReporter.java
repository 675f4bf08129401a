/*
 * The overloads differ only in which index, extras and click flag they pass, with -1 for no index
 * and null for no column tag, content or extras. The RecyclerView overload builds no event itself;
 * it asks each visible card to expose itself. report swallows any exception after printing it, so
 * a failed event never reaches the caller.
 */
package stat;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.common.monitor.v1.ExposureEvent;

import java.util.HashMap;
import java.util.List;

import app.bookstore.base.BaseDataItem;
import app.bookstore.base.BaseDataProvider;

/**
 * Click and exposure events of the audio home cards. Every overload ends in report, which sends
 * one ExposureEvent with the card's page; the "Click" overloads send a click, the others an
 * exposure.
 */
public class AudioStatReporter {

    /**
     * Passes -1, which report treats as no index.
     */
    public static void reportClick(String action, BaseDataItem<?> item, String columnTag, String content) {
        report(action, item, columnTag, content, -1, null, true);
    }

    public static void reportClick(String action, BaseDataItem<?> item, String columnTag, String content, int index) {
        report(action, item, columnTag, content, index, null, true);
    }

    public static void reportExposure(String action, BaseDataItem<?> item, String columnTag, String content) {
        report(action, item, columnTag, content, -1, null, false);
    }

    public static void reportExposure(String action, BaseDataItem<?> item, String columnTag, String content, int index) {
        report(action, item, columnTag, content, index, null, false);
    }

    /**
     * Sends the same event as the five-argument reportClick; the separate names pass identical
     * arguments.
     */
    public static void reportItemClick(String action, BaseDataItem<?> item, String columnTag, String content, int index) {
        report(action, item, columnTag, content, index, null, true);
    }

    public static void reportItemExposure(String action, BaseDataItem<?> item, String columnTag, String content, int index) {
        report(action, item, columnTag, content, index, null, false);
    }

    /**
     * The extras map is handed to the event builder as given.
     */
    public static void reportItemExposureWithExtras(String action, BaseDataItem<?> item, String columnTag, String content, int index, HashMap<String, String> extras) {
        report(action, item, columnTag, content, index, extras, false);
    }

    public static void reportBookClick(String action, BaseDataItem<?> item, String columnTag, String content, int index) {
        report(action, item, columnTag, content, index, null, true);
    }

    public static void reportBookExposure(String action, BaseDataItem<?> item, String columnTag, String content, int index, HashMap<String, String> extras) {
        report(action, item, columnTag, content, index, extras, false);
    }

    public static void reportSingleBookClick(String action, BaseDataItem<?> item, String columnTag, String content, int index) {
        report(action, item, columnTag, content, index, null, true);
    }

    /**
     * A book of a partner catalogue also carries the partner's album id.
     */
    public static void reportSingleBookExposure(String action, BaseDataItem<?> item, String columnTag, String content, int index, boolean isXmly, String cpAdId) {
        // Extras stay null unless the book is a partner book with a non-empty id; for example,
        // isXmly true with an empty cpAdId sends no extras.
        HashMap<String, String> extras = null;
        if (isXmly && !TextUtils.isEmpty(cpAdId)) {
            extras = new HashMap<>();
            extras.put("album_id", cpAdId);
        }
        report(action, item, columnTag, content, index, extras, false);
    }

    /**
     * Sends only the action and the item's page, with no column tag, content or index.
     */
    public static void reportMoreClick(String action, BaseDataItem<?> item) {
        report(action, item, null, null, -1, null, true);
    }

    public static void reportMoreExposure(String action, BaseDataItem<?> item) {
        report(action, item, null, null, -1, null, false);
    }

    public static void reportModuleClick(String action, BaseDataItem<?> item) {
        report(action, item, null, null, -1, null, true);
    }

    public static void reportModuleExposure(String action, BaseDataItem<?> item) {
        report(action, item, null, null, -1, null, false);
    }

    public static void reportColumnExposure(String action, BaseDataItem<?> item) {
        report(action, item, null, null, -1, null, false);
    }

    /**
     * Exposes the cards of a page that are on screen, while the page itself is visible.
     */
    public static void reportExposure(RecyclerView recyclerView, BaseDataProvider<?, ?> provider, boolean isVisible, boolean delayed) {
        // Nothing is exposed when the view or provider is missing or the page is hidden.
        if (recyclerView == null || provider == null || !isVisible) {
            return;
        }
        // Wrapped in a Runnable so that it can run now or be posted to run later.
        Runnable expose = () -> {
            List<BaseDataItem> items = provider.getListeners();
            if (items == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // findFirstVisibleItemPosition gives -1 when nothing is laid out, and max lifts it to
            // 0. last is capped at the last item index. For example, visible positions 3 to 7 with
            // 6 items loop over 3 to 5, and an empty list loops zero times.
            int first = Math.max(0, manager.findFirstVisibleItemPosition());
            int last = Math.min(items.size() - 1, manager.findLastVisibleItemPosition());
            for (int i = first; i <= last; i++) {
                // Null entries in the item list are skipped.
                if (items.get(i) != null) {
                    items.get(i).exposeItem();
                }
            }
        };
        if (delayed) {
            // Posting runs the exposure later on the view's message queue, after the work already
            // queued there.
            recyclerView.post(expose);
        } else {
            expose.run();
        }
    }

    private static void report(String action, BaseDataItem<?> item, String columnTag, String content, int index,
                               HashMap<String, String> extras, boolean click) {
        // A null item drops the event silently.
        if (item == null) {
            return;
        }
        try {
            // The event always carries the item's page info and page key; the other fields are
            // optional.
            ExposureEvent.Builder builder = new ExposureEvent.Builder(item.getPageInfo());
            builder.setPageKey(item.getPageKey());
            // An empty action is treated like null and left unset; the column tag and content
            // below follow the same rule.
            if (!TextUtils.isEmpty(action)) {
                builder.setAction(action);
            }
            if (!TextUtils.isEmpty(columnTag)) {
                builder.setColumnTag(columnTag);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setContent(content);
            }
            // Only -1 means no index; any other value, even a negative one, is set.
            if (index != -1) {
                builder.setIndex(index);
            }
            if (extras != null) {
                builder.setExtras(extras);
            }
            // The click flag chooses between buildClick and build.
            if (click) {
                builder.buildClick().report();
            } else {
                builder.build().report();
            }
        } catch (Exception e) {
            // Failures in building or sending are printed and dropped, so the calling UI code
            // continues.
            e.printStackTrace();
        }
    }
}
