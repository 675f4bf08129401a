/*
 * Fills a feed book's public fields from the feed json, shows its cover tag as a ribbon, and opens
 * its detail page on a row or card click. Before parseData runs, bid is 0 and a click opens
 * nothing. The row itself is bound by subclasses, which reuse the fields through the getters or
 * directly.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import card.CardEventListener;
import url.UrlBuilder;

/**
 * A book of a feed card, read from the feed json: the book, its texts and the tag shown on its
 * cover. A click opens the book's detail page.
 */
public class BaseFeedItem extends AdapterItem {
    /**
     * The book id; openDetail opens nothing while it is 0 or below.
     */
    public long bid;
    public String title;
    public String name;
    public String author;
    public String category;
    public String intro;
    public String recommendIntro;
    public String desc;
    public String subtitle;
    public String imageUrl;
    public String priceText;
    public String summaryValue;
    public String score;
    public String alg;
    public String itemId;
    /** Tag on the cover: -1 none, 0 limited time, otherwise another kind. */
    public int tagType = -1;
    /**
     * Set only from outside through setTagStyle; parseData leaves it alone.
     */
    public int tagStyle;
    public String tagText;
    public String tagColor;
    public String unit;
    public String value;
    public String prefix;

    @Override
    public void parseData(JSONObject json) {
        bid = json.optLong("bid");
        title = json.optString("title");
        // Falls back to the title when the json has no "name".
        name = json.optString("name", title);
        author = json.optString("author");
        category = json.optString("catename");
        intro = json.optString("intro");
        recommendIntro = json.optString("recommend");
        desc = json.optString("desc");
        // Unlike the other texts, a missing "subtitle" leaves null rather than an empty string, so
        // a missing subtitle can be told from an empty one.
        subtitle = json.optString("subtitle", null);
        imageUrl = json.optString("img");
        priceText = json.optString("price");
        summaryValue = json.optString("totalwords");
        score = json.optString("score");
        alg = json.optString("alg");
        itemId = json.optString("itemid");
        // Fills the origin field inherited from AdapterItem, which openDetail later puts into the
        // detail page's bundle.
        origin = json.optString("origin");
        JSONObject tag = json.optJSONObject("tag");
        // Without a "tag" object the tag fields keep their values: tagType -1 and the texts null
        // on a fresh item; a tag without "type" also gives -1.
        if (tag != null) {
            tagType = tag.optInt("type", -1);
            tagText = tag.optString("text");
            tagColor = tag.optString("color");
            unit = tag.optString("unit");
            value = tag.optString("value");
            prefix = tag.optString("prefix");
        }
    }

    /**
     * Binds nothing itself; each feed item binds its own row.
     */
    @Override
    public void bindView(View view, int position, String origin) {
    }

    /**
     * Shows the ribbon with the tag text when the book has one.
     */
    public void bindPriceTag(View ribbon, TextView ribbonText) {
        if (ribbon == null) {
            return;
        }
        // Checks the text, not tagType: a tag with a type but empty text hides the ribbon too.
        if (TextUtils.isEmpty(tagText)) {
            ribbon.setVisibility(View.GONE);
            return;
        }
        ribbon.setVisibility(View.VISIBLE);
        if (ribbonText != null) {
            ribbonText.setText(tagText);
        }
    }

    /**
     * The tag of the book's title, on whichever view the card uses for it.
     */
    public void reportBidExposureTarget(View container, TextView titleTag) {
        // Only forwards to bindPriceTag with the given views.
        bindPriceTag(container, titleTag);
    }

    @Override
    public void onItemClick(CardEventListener listener) {
        // Overrides AdapterItem's click, so the backButton link is not used for feed books;
        // AudioClassifyItem comes back here for books that are not audio.
        openDetail(listener);
    }

    public void onCardClick(CardEventListener listener) {
        openDetail(listener);
    }

    public final void openDetail(CardEventListener listener) {
        // Guards both a missing "bid" (optLong gives 0) and a negative id.
        if (bid <= 0) {
            return;
        }
        // The page name, book id, title and origin all travel in the one bundle that UrlBuilder
        // executes against the listener.
        UrlBuilder action = new UrlBuilder(new Bundle());
        action.getBundle().putString("KEY_JUMP_PAGENAME", "DetailPage");
        action.getBundle().putLong("URL_BUILD_PERE_BOOK_ID", bid);
        action.getBundle().putString("LOCAL_STORE_IN_TITLE", title);
        action.getBundle().putString("origin", origin);
        action.execute(listener);
    }

    public long getBid() {
        return bid;
    }

    public long getBookId() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getIntro() {
        return intro;
    }

    public String getRecommendIntro() {
        return recommendIntro;
    }

    public String getDesc() {
        return desc;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getSummaryValue() {
        return summaryValue;
    }

    public String getScore() {
        return score;
    }

    public String getAlg() {
        return alg;
    }

    public String getItemId() {
        return itemId;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagStyle(int tagStyle) {
        this.tagStyle = tagStyle;
    }

    public String getTagText() {
        return tagText;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public String getPrefix() {
        return prefix;
    }
}
