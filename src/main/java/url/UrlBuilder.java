package url;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.common.utils.ReaderUrls;

import card.CardEventListener;

/**
 * A native store page described by a Bundle: which page ("KEY_JUMP_PAGENAME"), what it lists
 * ("KEY_ACTIONTAG", "KEY_ACTIONID"; a column's list: "action", "actionId"), which page of it ("KEY_PAGEINDEX") and how it was reached.
 * It builds the page's request url from those values and opens the page through the card event
 * listener of the hosting screen.
 */
public class UrlBuilder {

    /** Action tag of a category's book list. */
    public static final String A_TAG = "categoryV3";
    /** Appended to a tag id that travels as the action tag of a category list. */
    public static final String ACTION_TAG_SUFFIX = ",-1,-1,-1,-1,-1";

    /** The rank groups of the rank page, and the one shown now; sent with rank requests. */
    public static String rankBoy;
    public static String rankGirl;
    public static String rankPublish;
    public static String rankPublishAlt;
    public static String currentRankKey;

    public final Bundle bundle;

    public UrlBuilder(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** A builder over a copy of a page's extras (none gives an empty one). */
    public static UrlBuilder build(Bundle extras) {
        return new UrlBuilder(extras != null ? new Bundle(extras) : null);
    }

    /** Names the page these extras describe, for the statistics. */
    public UrlBuilder setPageUrl(String pageUrl) {
        bundle.putString("KEY_JUMP_PAGENAME", pageUrl);
        return this;
    }

    public void clear() {
        bundle.clear();
    }

    /**
     * The server url of path (a path ending in "?" or in a query), with the page's list
     * parameters appended.
     */
    public String buildUrl(String path) {
        return buildUrl(ReaderUrls.SERVER_URL, path);
    }

    public String buildUrl(String host, String path) {
        StringBuilder url = new StringBuilder(host == null ? "" : host);
        url.append(path);
        appendParam(url, "actionTag", bundle.getString("KEY_ACTIONTAG"));
        appendParam(url, "action", bundle.getString("action"));
        appendParam(url, "actionId", bundle.getString("KEY_ACTIONID", bundle.getString("actionId")));
        long pageIndex = bundle.getLong("KEY_PAGEINDEX", bundle.getInt("KEY_PAGEINDEX", 0));
        if (pageIndex > 0) {
            appendParam(url, "pagestamp", String.valueOf(pageIndex));
        }
        appendParam(url, "categoryFlag", bundle.getString("URL_BUILD_PERE_CATEGORY"));
        long bookId = bundle.getLong("URL_BUILD_PERE_BOOK_ID", 0);
        if (bookId > 0) {
            appendParam(url, "bid", String.valueOf(bookId));
        }
        if (!TextUtils.isEmpty(currentRankKey) && "rank".equals(bundle.getString("KEY_JUMP_PAGENAME"))) {
            appendParam(url, "rankKey", currentRankKey);
        }
        return url.toString();
    }

    /**
     * A paged list: the list parameters plus the page stamp, page 1 when none is set.
     */
    public String buildListUrl(String path) {
        if (!bundle.containsKey("KEY_PAGEINDEX")) {
            bundle.putLong("KEY_PAGEINDEX", 1L);
        }
        return buildUrl(path);
    }

    /**
     * An api of the server whose path ends with the name of the book id ("...?bookId="): the
     * page's book id goes last.
     */
    public String buildApiUrl(String path) {
        return (ReaderUrls.SERVER_URL == null ? "" : ReaderUrls.SERVER_URL) + path
                + bundle.getLong("URL_BUILD_PERE_BOOK_ID", 0);
    }

    /**
     * A category page of the category host.
     */
    public String buildCategoryUrl(String path) {
        return buildUrl(ReaderUrls.SERVER_HOST, path);
    }

    /**
     * The comment index of a book.
     */
    public String buildCommentIndexUrl(String path) {
        return buildUrl(path);
    }

    /**
     * Opens the page: the hosting screen turns the bundle into the page it names.
     */
    public void execute(CardEventListener listener) {
        if (listener != null) {
            listener.doFunction(bundle);
        }
    }

    public static void appendParam(StringBuilder url, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        char last = url.length() == 0 ? '?' : url.charAt(url.length() - 1);
        if (last != '?' && last != '&') {
            url.append(url.indexOf("?") >= 0 ? '&' : '?');
        }
        url.append(name).append('=').append(value);
    }
}
