/*
 * Builds one page of search results from the launching bundle and reads the server's answer into
 * result cards, a separate recommendation list and paging fields. getRequestUrl turns the bundle
 * into the query. fillData reads the answer, which may be wrapped in "data", into the fields and
 * cards. Paging is by offset: hasNextPage compares the answer's nextStart with the total, and
 * mergePage takes the next page's nextStart so the following request can continue from it.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.NativeServerPage;
import com.qq.reader.module.bookstore.search.SearchTabInfo;
import com.qq.reader.module.bookstore.search.card.SearchBaseCard;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of search results (bundle "KEY_JUMP_PAGENAME" = "search"): the result url
 * ("search_result_url") with the url-encoded key ("searchkey"), the filter json ("searchParams")
 * and the offset of the page ("nextstart"). The answer:
 * {"searchKey", "total", "totalPage", "nextStart", "exact", "resultType", "disType", "filterTags":[..],
 * "jumpUrl", "tabInfo":{..}, "bookList":[{book}], "recommendTitle", "recommendInfo", "recommendList":[{book}]}.
 * An empty "bookList" is the empty result.
 */
public class NativeSearchResultPage extends NativeServerPage {
    public String searchKey = "";
    public int totalPage;
    /**
     * Offset of the next page as the answer gives it; 0 when the answer has none, which ends
     * paging.
     */
    public int nextStart;
    /**
     * Offset this page was requested with, read once from the bundle's "nextstart".
     */
    public int pageStart;
    public int exact;
    public int resultType;
    public int disType;
    public ArrayList<String> filterTags = new ArrayList<>();
    public String jumpUrl;
    public SearchTabInfo searchTabInfo;
    /** Results in all, and the number of words the search matched. */
    public int searchResultNum;
    public int searchedWordNum;
    public String recommendTitle;
    public String recommendInfo;
    /**
     * Recommended books, kept apart from the result cards in cardList.
     */
    public ArrayList<SearchBaseCard> recommendList = new ArrayList<>();

    public NativeSearchResultPage(Bundle bundle) {
        this.initialized = bundle;
        // The bundle must not be null here, unlike in the list pages.
        pageStart = bundle.getInt("nextstart", 0);
    }

    @Override
    public String getRequestUrl() {
        Bundle b = initialized;
        String url = b.getString("search_result_url", "");
        StringBuilder sb = new StringBuilder(url);
        // Picks the separator: "…/search" gets "?", "…/search?a=1" gets "&", and a url already
        // ending in "?" or "&" gets none.
        if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append(url.contains("?") ? "&" : "?");
        }
        // The key goes in as the bundle holds it; only searchParams is encoded below.
        sb.append("key=").append(b.getString("searchkey", ""));
        String params = b.getString("searchParams");
        if (!TextUtils.isEmpty(params)) {
            // The one-argument URLEncoder.encode uses the platform's default charset.
            sb.append("&searchParams=").append(URLEncoder.encode(params));
        }
        sb.append("&nextstart=").append(pageStart);
        sb.append("&pageNo=").append(b.getInt("searchpageNO", 0));
        return sb.toString();
    }

    /** The offset of this page in the results (0: the first page). */
    public int getPageStart() {
        return pageStart;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public boolean hasNextPage() {
        // With nextStart 20 and total 45 there is a next page; nextStart 0 or 45 ends paging.
        return nextStart > 0 && nextStart < searchResultNum;
    }

    @Override
    public void fillData(JSONObject json) {
        super.fillData(json);
        // json must not be null; fields are read from "data" when present, else from the root.
        JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
        searchKey = data.optString("searchKey");
        searchResultNum = data.optInt("total");
        // Without "wordCount", one word is assumed when there are results and none otherwise.
        searchedWordNum = data.optInt("wordCount", searchResultNum > 0 ? 1 : 0);
        totalPage = data.optInt("totalPage");
        nextStart = data.optInt("nextStart");
        exact = data.optInt("exact");
        resultType = data.optInt("resultType");
        disType = data.optInt("disType");
        jumpUrl = data.optString("jumpUrl");
        recommendTitle = data.optString("recommendTitle");
        recommendInfo = data.optString("recommendInfo");
        // Cleared first so filling the page again does not duplicate the tags.
        filterTags.clear();
        JSONArray tags = data.optJSONArray("filterTags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            filterTags.add(tags.optString(i));
        }
        JSONObject tabInfo = data.optJSONObject("tabInfo");
        searchTabInfo = tabInfo == null ? null : SearchTabInfo.parse(tabInfo);
        // When "search_type" equals this literal, the flag passed to every card below is true.
        boolean audio = "听书".equals(initialized.getString("search_type"));
        int pageNo = initialized.getInt("searchpageNO", 0);
        JSONArray books = data.optJSONArray("bookList");
        for (int i = 0; books != null && i < books.length(); i++) {
            // Result cards carry the bundle's page number; a card whose data is not ready is
            // dropped.
            SearchBaseCard card = new SearchBaseCard(pageNo, audio);
            card.setEventListener(getEventListener());
            card.fillData(books.optJSONObject(i));
            if (card.isDataReady()) {
                cardList.add(card);
                cardMap.put(card.getCardId(), card);
            }
        }
        recommendList.clear();
        JSONArray recommends = data.optJSONArray("recommendList");
        for (int i = 0; recommends != null && i < recommends.length(); i++) {
            // Recommendation cards get page 0 and no event listener, and are kept even if their
            // data is not ready.
            SearchBaseCard card = new SearchBaseCard(0, audio);
            card.fillData(recommends.optJSONObject(i));
            recommendList.add(card);
        }
    }

    @Override
    public void mergePage(NativeBasePage nextPage) {
        // Only nextStart is taken from the next page, so hasNextPage keeps comparing it with the
        // first page's total.
        super.mergePage(nextPage);
        if (nextPage instanceof NativeSearchResultPage && nextPage != this) {
            nextStart = ((NativeSearchResultPage) nextPage).nextStart;
        }
    }

    @Override
    public void copyFrom(NativeBasePage page) {
        super.copyFrom(page);
        // Copies the search fields other than exact, resultType, filters and recommendations.
        if (page instanceof NativeSearchResultPage && page != this) {
            NativeSearchResultPage p = (NativeSearchResultPage) page;
            searchKey = p.searchKey;
            searchResultNum = p.searchResultNum;
            totalPage = p.totalPage;
            nextStart = p.nextStart;
            searchTabInfo = p.searchTabInfo;
        }
    }

    /** Search results keep nothing an activity result changes. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler) {
    }
}
