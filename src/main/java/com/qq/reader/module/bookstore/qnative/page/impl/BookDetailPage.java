/*
 * Builds a book detail page out of four cards and fills them from one detail response. build
 * creates the info, description, chapter and comment cards, and registers each in cardList and
 * cardMap. It skips the comment card when ChannelChecker.shouldHideComments() is true. fillData
 * first stores the audio and media fields on the page, then builds one JSON object per card and
 * passes it to that card's fillData. Those page fields are later added to the book info by
 * getBookInfoWithExtras and copied by copyFrom. The book id set through setBuildPereBookId feeds
 * the request URL, the cache key and each card's mFromBid.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.BaseBundle;
import android.os.Bundle;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.DetailBookInfoCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ReaderDetailBookInfoCard2;
import com.qq.reader.module.bookstore.qnative.card.impl.ReaderDetailChapterCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ReaderDetailCommentCard2;
import com.qq.reader.module.bookstore.qnative.card.impl.ReaderDetailDescCard;
import com.qq.reader.module.bookstore.qnative.item.IntroInfoParser;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.NativeLocalBasePage;
import com.tencent.mars.xlog.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.UrlBuilder;

public class BookDetailPage extends NativeLocalBasePage {
    /**
     * Percent taken from the response's audio object; 0 when there is no audio entry or it has no
     * discount key.
     */
    public int mediaDiscount = 0;
    public long mediaId = 0;
    /**
     * Holds the id of the response's audio object, not an ad record; it is 0 when no audio id is
     * present.
     */
    public long adId = 0;
    public long buildPereBookId = 0;

    /**
     * Takes the JSON of the first book info card in list order, of either card type, and adds the
     * three media fields to that same object. It returns null if no info card exists or a put
     * fails.
     */
    public JSONObject getBookInfoWithExtras() {
        Iterator it = getCardList().iterator();
        JSONObject bookInfo = null;
        while (it.hasNext()) {
            BaseCard card = (BaseCard) it.next();
            if (card instanceof DetailBookInfoCard) {
                bookInfo = ((DetailBookInfoCard) card).getBookInfo();
                break;
            } else if (card instanceof ReaderDetailBookInfoCard2) {
                bookInfo = ((ReaderDetailBookInfoCard2) card).getJsonData();
                break;
            }
        }
        if (bookInfo == null) {
            return null;
        }
        try {
            bookInfo.put("mediaDiscount", this.mediaDiscount);
            bookInfo.put("mediaid", this.mediaId);
            bookInfo.put("adid", this.adId);
            return bookInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public BookDetailPage(Bundle initParams, String pageKey) {
        // The bundle goes into the inherited initialized field; the book id is not taken from it
        // and must be set through setBuildPereBookId.
        this.initialized = initParams;
        this.pageKey = pageKey;
    }

    /**
     * Picks the second category entry when there are two or more, otherwise the first. For
     * example, [{id:1},{id:5}] writes id 5. The intro is written even when there is no category.
     */
    public final void putCategoryInfo(JSONObject resultObject, JSONObject bookObject) throws JSONException {
        JSONArray labels = bookObject.optJSONArray("categoryInfo");
        JSONObject obj = null;
        if (labels != null && labels.length() > 0) {
            if (labels.length() >= 2) {
                obj = labels.optJSONObject(1);
            } else {
                obj = labels.optJSONObject(0);
            }
        }
        if (obj != null) {
            resultObject.put("id", obj.optLong("id"));
            resultObject.put("name", obj.optString("name"));
            resultObject.put("shortName", obj.optLong("shortName"));
        }
        resultObject.put("intro", bookObject.optString("intro"));
    }

    @Override
    public void build(String pageText) {
        Log.i("Native", "--------------------build start--------------------" + pageText);
        try {
            // All cards share the page's cache key, so they are tied to this book id and page key.
            ReaderDetailBookInfoCard2 bookInfoCard = new ReaderDetailBookInfoCard2("");
            bookInfoCard.setPageCacheKey(getPageCacheKey());
            BaseCard bookDescCard = new ReaderDetailDescCard("");
            bookDescCard.setPageCacheKey(getPageCacheKey());
            BaseCard bookCommentCard = new ReaderDetailCommentCard2("");
            bookCommentCard.setPageCacheKey(getPageCacheKey());
            BaseCard bookChapterCard = new ReaderDetailChapterCard("");
            bookChapterCard.setPageCacheKey(getPageCacheKey());
            this.cardList.add(bookInfoCard);
            this.cardList.add(bookDescCard);
            this.cardList.add(bookChapterCard);
            this.cardMap.put(bookInfoCard.getCardId(), bookInfoCard);
            this.cardMap.put(bookDescCard.getCardId(), bookDescCard);
            this.cardMap.put(bookChapterCard.getCardId(), bookChapterCard);
            // The comment card is created either way, but it is only registered when comments are
            // shown. fillData then finds no card under its name and skips it.
            if (!ChannelChecker.shouldHideComments()) {
                this.cardList.add(bookCommentCard);
                this.cardMap.put(bookCommentCard.getCardId(), bookCommentCard);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativeBaseLocalPage", e, null, null);
            Log.e("Native", "page build error!", e);
        }
    }

    @Override
    public String[] getRequestUrls(List<BaseCard> mCardList) {
        // mCardList is not used. The same detail URL is built every time, with the book id, page
        // name and stat params passed through the builder's bundle.
        UrlBuilder urlBuilder = new UrlBuilder(null);
        BaseBundle params = urlBuilder.getBundle();
        params.putString("KEY_JUMP_PAGENAME", "DetailPage");
        params.putLong("URL_BUILD_PERE_BOOK_ID", this.buildPereBookId);
        params.putString("stat_params", this.statParams);
        return new String[]{urlBuilder.buildApiUrl("api/v1/book/detail?bookId=")};
    }

    @Override
    public void copyFrom(NativeBasePage page) {
        super.copyFrom(page);
        if (page instanceof BookDetailPage) {
            BookDetailPage copyPage = (BookDetailPage) page;
            this.buildPereBookId = copyPage.buildPereBookId;
            this.mediaId = copyPage.mediaId;
            this.adId = copyPage.adId;
            this.mediaDiscount = copyPage.mediaDiscount;
        }
    }

    @Override
    public void fillData(JSONObject jsonObject) {
        Log.d("DetailPage", "fillData");
        // A negative or missing code, or no data key, empties the card list so that no stale cards
        // are shown.
        if (jsonObject.optInt("code", -1) < 0 || !jsonObject.has("data")) {
            this.cardList.clear();
            return;
        }
        JSONObject content = jsonObject.optJSONObject("data");
        long audioId = 0;
        if (content.has("audio")) {
            int discount;
            JSONObject audioObject = content.optJSONObject("audio");
            if (audioObject.has("discount")) {
                // The percent is read only when the audio object also carries a discount key.
                discount = audioObject.optInt("percent", 0);
            } else {
                discount = 0;
            }
            this.mediaDiscount = discount;
            if (audioObject.has("id")) {
                audioId = audioObject.optLong("id", 0);
            }
            this.adId = audioId;
        } else {
            this.adId = 0;
            this.mediaDiscount = 0;
        }
        // mediaId keeps its previous value when the response has no book object.
        if (content.has("book") && content.optJSONObject("book") != null) {
            this.mediaId = content.optJSONObject("book").optLong("mediaId");
        }
        // The order matters: the info card runs first and adds keys to the shared book object,
        // which the chapter card then receives.
        String[] cardNames = new String[]{"ReaderDetailBookInfoCard2", "ReaderDetailDescCard", "ReaderDetailChapterCard", "ReaderDetailCommentCard2"};
        for (String cardName : cardNames) {
            // Cards are looked up by these fixed names in cardMap. A name with no entry leaves
            // card null, so its data is built but never delivered.
            BaseCard card = (BaseCard) this.cardMap.get(cardName);
            JSONObject tempJSONObj = null;
            try {
                if (cardName.equals("ReaderDetailBookInfoCard2")) {
                    tempJSONObj = content.optJSONObject("book");
                } else if (cardName.equals("ReaderDetailDescCard")) {
                    tempJSONObj = new JSONObject();
                    JSONObject bookObject = content.optJSONObject("book");
                    JSONArray labels = content.optJSONArray("labels");
                    if (labels != null) {
                        tempJSONObj.put("labels", labels);
                        tempJSONObj.put("bookId", this.buildPereBookId);
                        // The labels and bookId are only added when a labels array exists; the
                        // category and intro are written in both branches.
                        putCategoryInfo(tempJSONObj, bookObject);
                    } else {
                        putCategoryInfo(tempJSONObj, bookObject);
                    }
                } else if (cardName.equals("ReaderDetailChapterCard")) {
                    tempJSONObj = content.optJSONObject("book");
                } else if (cardName.equalsIgnoreCase("ReaderDetailCommentCard2")) {
                    tempJSONObj = new JSONObject();
                    tempJSONObj.put("commentCount", content.optInt("commentCount"));
                    // These lines read the book object without a null check. A missing book
                    // throws, the catch below logs it, and tempJSONObj is passed on with only
                    // commentCount set.
                    tempJSONObj.put("authorId", content.optJSONObject("book").optString("authorId"));
                    tempJSONObj.put("bookname", content.optJSONObject("book").optString("title"));
                    tempJSONObj.put("bid", content.optJSONObject("book").optLong("id"));
                }
                // Only the book info card gets the full set of detail fields.
                if (cardName.equals("ReaderDetailBookInfoCard2") && tempJSONObj != null) {
                    tempJSONObj.put("bookSiteType", content.optInt("bookSiteType"));
                    tempJSONObj.put("score", content.optJSONObject("score"));
                    tempJSONObj.put("operation", content.optJSONObject("operation"));
                    tempJSONObj.put("displayPrice", content.optJSONObject("displayPrice"));
                    tempJSONObj.put("guide", content.optJSONObject("guide"));
                    JSONObject discountObj = content.optJSONObject("discount");
                    if (discountObj != null) {
                        tempJSONObj.put("discount", discountObj.optInt("percent"));
                        tempJSONObj.put("dismsg", discountObj.optString("desc"));
                        tempJSONObj.put("discountEndtime", discountObj.optString("end"));
                    }
                    tempJSONObj.put("entries", content.optJSONArray("entries"));
                    tempJSONObj.put("payed", content.optBoolean("bought") ? 1 : 0);
                    tempJSONObj.put("downloadType", content.optInt("downloadType"));
                    tempJSONObj.put("isOrdered", content.optBoolean("subscribed"));
                    JSONObject limitPrice = content.optJSONObject("limitPrice");
                    if (limitPrice != null) {
                        tempJSONObj.put("ltimedisprice", limitPrice.optInt("price"));
                        tempJSONObj.put("ltimedismsg", limitPrice.optString("desc"));
                    }
                    // Copies fields already in the book object to the names the card reads. For
                    // example, lastChapter 120 gives totalChapters 120 and version 120.
                    tempJSONObj.put("totalChapters", tempJSONObj.optInt("lastChapter"));
                    tempJSONObj.put("version", tempJSONObj.optInt("lastChapter"));
                    tempJSONObj.put("updateDate", tempJSONObj.optLong("updateTime"));
                    tempJSONObj.put("vipFreeEndTime", tempJSONObj.optLong("monthEndTime"));
                    tempJSONObj.put("authorid", tempJSONObj.optString("centerAuthorId"));
                    JSONObject readObj = content.optJSONObject("extCount");
                    if (readObj != null) {
                        tempJSONObj.put("readingNum", readObj.optLong("readingNum"));
                    }
                    JSONObject bgJson = content.optJSONObject("bookRanking");
                    if (bgJson != null) {
                        tempJSONObj.put("period", bgJson.optString("period"));
                        tempJSONObj.put("rank", bgJson.optString("rank"));
                        tempJSONObj.put("sex", bgJson.optString("sex"));
                    }
                    JSONArray dif = content.optJSONArray("rankDifferences");
                    if (dif != null && dif.length() > 0) {
                        // Only the first rank difference is used; a non-object entry throws
                        // ClassCastException, which is caught below.
                        JSONObject jsonObj = (JSONObject) dif.get(0);
                        tempJSONObj.put("columnId", jsonObj.optInt("columnId"));
                        tempJSONObj.put("columnName", jsonObj.optString("columnName"));
                        tempJSONObj.put("position", jsonObj.optInt("position"));
                    }
                    // Writes the same media fields that getBookInfoWithExtras adds, using the
                    // values stored at the top of this method.
                    tempJSONObj.put("mediaDiscount", this.mediaDiscount);
                    tempJSONObj.put("mediaid", this.mediaId);
                    tempJSONObj.put("adid", this.adId);
                    IntroInfoParser.parse(content.optJSONObject("introinfo"), tempJSONObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (card != null && tempJSONObj != null) {
                // The card is told which book the page was built for before it parses its data.
                card.mFromBid = this.buildPereBookId;
                card.fillData(tempJSONObj);
            }
        }
    }

    @Override
    public boolean isCacheable() {
        // The page is never cached, so each visit fills it from a fresh request.
        return false;
    }

    public void setBuildPereBookId(long buildPereBookId) {
        this.buildPereBookId = buildPereBookId;
    }

    @Override
    public int getPageCacheKey() {
        // Combines the book id and page key as a string before hashing. For example, id 123 and
        // key "detail" hash "123detail". Pages for different books get different keys, apart from
        // hash collisions.
        return (this.buildPereBookId + this.pageKey).hashCode();
    }
}
