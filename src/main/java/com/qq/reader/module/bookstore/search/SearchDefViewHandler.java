/*
 * Builds and fills the search page's default view. bindView inflates the layout into the container
 * and must run before the other methods, since every setter writes into the lists it finds. Hot
 * words, history rows and rank rows are rebuilt from scratch on each call, so callers pass the
 * whole set each time. The change and clear buttons only report to the OnActionListener, and
 * reloading is left to that listener; it can read getChangeNum to learn how many times change was
 * pressed.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreConfigBaseActivity;
import com.qq.reader.search.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;

/**
 * The search page's default view, shown before a search: hot words (with "change"), the search
 * rank (only once a host is set) and the page's search history (with "clear"). A hot word or a
 * history word is searched in the page with its default filter; a rank book opens its detail.
 */
public class SearchDefViewHandler {

    /** The default view's two buttons. */
    public interface OnActionListener {
        void onChangeClick(View hotKeyContainer);

        void onClearClick(View clearAll);
    }

    public ViewGroup container;
    public NativeBookStoreConfigBaseActivity activity;
    public Activity host;
    public String historyKey, hotWordCacheKey, hotWordJsonPath;
    public OnActionListener actionListener;
    /**
     * Counts change presses since binding; it is raised before the listener runs, so the listener
     * already sees the new count.
     */
    public int changeNum = 0;
    public View hotWordsArea, rankArea, historyArea;
    public LinearLayout hotWordsList, rankList, historyList;

    public void bindView(ViewGroup container, NativeBookStoreConfigBaseActivity activity, String historyKey,
                         String hotWordCacheKey, String hotWordJsonPath) {
        this.container = container;
        this.activity = activity;
        this.historyKey = historyKey;
        this.hotWordCacheKey = hotWordCacheKey;
        this.hotWordJsonPath = hotWordJsonPath;
        // attachToRoot is false so that the addView below is the only place the root joins the
        // container, while the container still supplies its layout params.
        View root = LayoutInflater.from(activity).inflate(R.layout.search_default_view, container, false);
        container.addView(root);
        hotWordsArea = root.findViewById(R.id.search_hot_area);
        hotWordsList = root.findViewById(R.id.search_hot_words);
        rankArea = root.findViewById(R.id.search_rank_area);
        rankList = root.findViewById(R.id.search_rank_list);
        historyArea = root.findViewById(R.id.search_history_area);
        historyList = root.findViewById(R.id.search_history_list);
        root.findViewById(R.id.search_hot_change).setOnClickListener(v -> {
            changeNum++;
            if (actionListener != null) {
                actionListener.onChangeClick(hotWordsArea);
            }
        });
        root.findViewById(R.id.search_history_clear).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onClearClick(v);
            }
        });
        // Rank and history stay hidden until showSearchRank or setHistory has rows for them; the
        // hot words area keeps the layout's own visibility.
        rankArea.setVisibility(View.GONE);
        historyArea.setVisibility(View.GONE);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /** The page whose rank books are shown and opened. */
    public void setHost(Activity host) {
        this.host = host;
    }

    public void applyCustomStyle() {
        if (container != null) {
            container.setBackgroundColor(activity.getResources().getColor(R.color.search_page_bg));
        }
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public int getChangeNum() {
        return changeNum;
    }

    public void setHotWords(Set<HotWord> words) {
        // Old rows are removed first, so a null or empty set leaves the list empty as well as
        // hidden.
        hotWordsList.removeAllViews();
        if (words == null || words.isEmpty()) {
            hideHotWords();
            return;
        }
        hotWordsArea.setVisibility(View.VISIBLE);
        for (HotWord word : words) {
            TextView item = addRow(hotWordsList, word.getWord());
            // Each lambda captures its own loop word, so every row searches its own text.
            item.setOnClickListener(v -> activity.doSearch(word.getWord(), null, false));
        }
    }

    public void hideHotWords() {
        hotWordsArea.setVisibility(View.GONE);
    }

    public void setHistory(ArrayList<SearchHistory> history) {
        historyList.removeAllViews();
        if (history == null || history.isEmpty()) {
            historyArea.setVisibility(View.GONE);
            return;
        }
        historyArea.setVisibility(View.VISIBLE);
        for (SearchHistory item : history) {
            TextView row = addRow(historyList, item.getKeyWord());
            row.setOnClickListener(v -> activity.doSearch(item.getKeyWord(), null, false));
        }
    }

    /**
     * Shows the rank answer {"bookList":[{"bid":..,"title":..,"author":..}]} (or wrapped in
     * "data"); nothing without a host or books.
     */
    public void showSearchRank(String json) {
        // Without a host the rank is never shown, since its rows need a page to open the book
        // detail from.
        if (host == null || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Invalid JSON throws here, before removeAllViews, so the previous rank rows stay as
            // they were.
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            JSONArray books = (data != null ? data : root).optJSONArray("bookList");
            rankList.removeAllViews();
            for (int i = 0; books != null && i < books.length(); i++) {
                JSONObject book = books.getJSONObject(i);
                String bid = book.optString("bid");
                // Rows are numbered from one: the first book titled T by A reads "1  T  A".
                TextView row = addRow(rankList, (i + 1) + "  " + book.optString("title") + "  " + book.optString("author"));
                row.setOnClickListener(v -> ReaderJumpUtil.openBookDetail(host, bid, "searchrank", null, null));
            }
            // A missing or empty bookList still clears the old rows above and hides the area.
            rankArea.setVisibility(rankList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Log.printErrStackTrace("SearchDefViewHandler", e, null, null);
        }
    }

    private TextView addRow(LinearLayout list, String text) {
        // The cast needs search_default_row to have a TextView as its root.
        TextView row = (TextView) LayoutInflater.from(activity).inflate(R.layout.search_default_row, list, false);
        row.setText(text);
        list.addView(row);
        return row;
    }
}
