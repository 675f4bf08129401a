/*
 * Builds a non-paged list page of an author's books grouped by category. buildRequestUrl picks the
 * request URL by channel. parseData walks the response's category array and appends to cardList a
 * header card for each category, followed by one card per book. addBookCard sets each book card's
 * corner style from its position, so each category renders as one rounded block. The Hongxiu
 * channel reads different JSON keys and uses an alternate book parser.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.SameAuthorBooksByCategoryCard;
import com.qq.reader.module.bookstore.qnative.item.BookItem;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SameAuthorCategoryBooksPage extends NativeListPage {

    public SameAuthorCategoryBooksPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public boolean isPagingEnabled() {
        // All categories arrive in a single response, so no further pages are requested.
        return false;
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        String actionId = bundle.getString("KEY_ACTIONID");
        String type = bundle.getString("SAME_CATEGORY_TYPE");
        String uuid = bundle.getString("URL_BUILD_PERE_AUTHOR_ID");
        StringBuilder url = new StringBuilder();
        // Hongxiu only appends the author id to its URL; other channels append the action id and
        // the category type as query parameters.
        if(ChannelChecker.isHongxiu()){
            url.append(ReaderUrls.AUTHOR_CATEGORY_BOOKS_URL_HONGXIU + uuid);
        }else {
            url.append(ReaderUrls.AUTHOR_CATEGORY_BOOKS_URL);
            url.append(actionId);
            url.append("&type=");
            url.append(type);
        }
        return url.toString();
    }

    public final void addCategoryHeaderCard(String categoryTitle, int booksCount) {
        SameAuthorBooksByCategoryCard categoryCard = new SameAuthorBooksByCategoryCard("categoryCard");
        // Type 0 renders a category header, while book cards use type 1; the top corners open the
        // block that the category's last book card closes.
        categoryCard.setCategoryCardType(0);
        categoryCard.setCornersType(BaseCard.TYPE_CORNERS_TOP);
        categoryCard.setEventListener(getEventListener());
        categoryCard.setCategoryInfo(categoryTitle ,booksCount);
        cardList.add(categoryCard);
    }

    /**
     * Here i is the book's index within its category and j is the category's index in catBooks,
     * which is the order parseData passes them. For two categories of 3 and 2 books the cards are:
     * header, border, border, bottom, then header, border, and bottom plus bottom item, seven
     * cards in all.
     */
    public final void addBookCard(JSONArray bookList, int i, int j, JSONArray catBooks) throws JSONException {
        BookItem bookItem = new BookItem();
        if(ChannelChecker.isHongxiu()){
            bookItem.parseAlternateData(bookList.getJSONObject(i));
        }else {
            bookItem.parseData(bookList.getJSONObject(i));
        }

        SameAuthorBooksByCategoryCard bookCard = new SameAuthorBooksByCategoryCard("categoryCard");
        bookCard.setCategoryCardType(1);
        // The last book of the last category closes the whole list
        if (i == bookList.length() - 1) {
            bookCard.setCornersType(BaseCard.TYPE_CORNERS_BOTTOM);
            if (j == catBooks.length() - 1) {
                bookCard.setBottomItem(true);
            }
        } else {
            bookCard.setCornersType(BaseCard.TYPE_CORNERS_NO_CORNERS_BORDER);
        }
        bookCard.setEventListener(getEventListener());
        bookCard.fillData(bookList.getJSONObject(i));
        cardList.add(bookCard);
    }

    @Override
    public void parseData(JSONObject obj) {
        try {
            if(ChannelChecker.isHongxiu()){
                JSONArray data = obj.optJSONArray("data");
                if(data != null){
                    for (int i = 0 ; i < data.length(); i++){
                        JSONObject categroyObj = (JSONObject) data.get(i);
                        String categroyName =categroyObj.optString("subcategoryName");
                        JSONArray books = categroyObj.optJSONArray("books");
                        // The header count here is the number of books actually returned, whereas
                        // the other channel shows the server's bookCount; a missing books array
                        // gives 0 and no book cards.
                        addCategoryHeaderCard(categroyName, books != null ? books.length() : 0);
                        for (int j = 0; books != null && j < books.length(); j++) {
                            addBookCard(books, j, i, data);
                        }
                    }
                }
            }else {
                JSONArray catBooks = obj.optJSONArray("catBooks");
                // Reported on every parse in this branch, even when catBooks is missing or empty.
                new StatEventBuilder.Builder("authorCatBooks")
                        .build()
                        .report();
                if (catBooks != null && catBooks.length() > 0) {
                    int length = catBooks.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject categoryObj = (JSONObject) catBooks.get(i);
                        addCategoryHeaderCard(categoryObj.optString("categoryShortName"), categoryObj.optInt("bookCount"));
                        JSONArray books = categoryObj.optJSONArray("bookList");
                        for (int j = 0; books != null && j < books.length(); j++) {
                            addBookCard(books, j, i, catBooks);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure stops the remaining loop, and cards already added before it stay
            // in cardList.
            Log.printErrStackTrace("NativeServerPage", e, null, null);
            e.printStackTrace();
        }
    }
}
