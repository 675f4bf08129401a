/*
 * Holds the replies of a topic vote as TopicVoteCommentCards and tracks the range of floors
 * loaded. parseData builds a card for each reply that parses and derives how many floors lie below
 * the lowest one; hasNextPage stays true while any remain. Before merging, the caller sets the
 * direction on the newly loaded page. An upward page's replies go before the first reply, and a
 * downward page is appended and brings the new lower count. addReplyWithTag and removeReply change
 * cardList, cardMap and replyCount in place. rebuildCardList marks the first reply as the header
 * and renumbers by the reply count.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentOfTopicVote;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.discovery.card.TopicVoteCommentCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import url.UrlBuilder;

/**
 * The replies of a topic vote, newest floor first: the page holds the floors minFloor..maxFloor;
 * a load downward (direction 1) appends the floors below, a load upward (-1) puts the floors
 * above before the first reply. Replies the user posts or deletes are added or removed in place.
 */
public class NativeServerTopicVotePage extends PageEventDispatcher {
    /**
     * The name passed to every reply card made here.
     */
    private static final String REPLY_CARD = "TopicVoteComment";

    public int minFloor;
    public int maxFloor;
    /** Floors below minFloor not yet loaded. */
    public int lowerFloorCount;
    /**
     * Read from the page being merged in, so it must be set on that page before mergePage.
     */
    private int loadDirection = 1;
    /** 1 when the lowest floor is loaded. */
    private int footerState;
    /**
     * Index in cardList where addReplyWithTag last inserted a reply.
     */
    private int replyPosition;

    public NativeServerTopicVotePage(Bundle bundle) {
        super(bundle);
        // Until an answer comes, both bounds are the starting floor from the bundle.
        minFloor = floorIndex;
        maxFloor = floorIndex;
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        return new UrlBuilder(bundle).buildUrl(StringConstants.BASE_SERVER_URL, "discover/topicvote?"
                + "voteid=" + bundle.getString("URL_BUILD_PAGE_TOPIC_VOTE_ID", "")
                + "&floorindex=" + bundle.getInt("floor_index")
                + "&floornext=" + bundle.getInt("floor_next", 20));
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        if (json == null) {
            return;
        }
        JSONArray replies = json.optJSONArray("replylist");
        boolean first = true;
        for (int i = 0; replies != null && i < replies.length(); i++) {
            // super.parseData has already read this answer's replyCount, so each card gets the
            // current count; a reply that does not parse is skipped.
            TopicVoteCommentCard card = new TopicVoteCommentCard(REPLY_CARD, 1, replyCount);
            if (card.parseData(replies.optJSONObject(i))) {
                cardList.add(card);
                cardMap.put(card.getCardId(), card);
                int floor = card.getItemIndex();
                // The first accepted reply seeds both bounds; floors 50, 49, 48 give maxFloor 50
                // and minFloor 48.
                if (first) {
                    maxFloor = floor;
                    minFloor = floor;
                    first = false;
                }
                maxFloor = Math.max(maxFloor, floor);
                minFloor = Math.min(minFloor, floor);
            }
        }
        // With minFloor 48, 47 floors remain below; with minFloor 1, none remain and footerState
        // becomes 1. With no parsed reply, the starting floor is used.
        lowerFloorCount = Math.max(minFloor - 1, 0);
        footerState = lowerFloorCount == 0 ? 1 : 0;
        rebuildCardList();
    }

    @Override
    public Class getFragmentClass() {
        return NativePageFragmentOfTopicVote.class;
    }

    @Override
    public boolean hasNextPage() {
        return lowerFloorCount > 0;
    }

    /**
     * Numbers the replies anew: the first one shows the replies' header with the reply count.
     */
    @Override
    public void rebuildCardList() {
        // Header only on the first reply in list order; other card types are left alone.
        boolean first = true;
        for (BaseCard card : cardList) {
            if (card instanceof TopicVoteCommentCard) {
                TopicVoteCommentCard reply = (TopicVoteCommentCard) card;
                if (first) {
                    reply.setTopLayoutShow();
                    first = false;
                } else {
                    reply.setTopLayoutHide();
                }
                reply.updateTopNumber(replyCount);
            }
        }
    }

    @Override
    public void mergePage(NativeBasePage nextPage) {
        // Any other page, or this page itself, is merged the plain way.
        if (!(nextPage instanceof NativeServerTopicVotePage) || nextPage == this) {
            super.mergePage(nextPage);
            return;
        }
        NativeServerTopicVotePage next = (NativeServerTopicVotePage) nextPage;
        // Floors are widened only when the next page brought replies, since an empty page's bounds
        // are just its starting floor.
        boolean hasReplies = !next.cardList.isEmpty();
        if (next.loadDirection < 0) {
            // Example: [A, r50, r49] merged with upward [r52, r51] gives [A, r52, r51, r50, r49];
            // at++ keeps the new page's order.
            int at = firstReplyIndex();
            for (BaseCard card : next.cardList) {
                card.setEventListener(getEventListener());
                cardList.add(at++, card);
                cardMap.put(card.getCardId(), card);
            }
            if (hasReplies) {
                maxFloor = Math.max(maxFloor, next.maxFloor);
            }
        } else {
            super.mergePage(next);
            if (hasReplies) {
                minFloor = Math.min(minFloor, next.minFloor);
            }
            // Only a downward load moves the lower bound, so only it takes the remaining count and
            // footer state.
            lowerFloorCount = next.lowerFloorCount;
            footerState = next.footerState;
        }
        floorIndex = next.floorIndex;
        floorNext = next.floorNext;
        // The reply count never drops on a merge; the larger count is kept.
        replyCount = Math.max(replyCount, next.replyCount);
        rebuildCardList();
    }

    @Override
    public void copyFrom(NativeBasePage page) {
        super.copyFrom(page);
        if (page instanceof NativeServerTopicVotePage) {
            NativeServerTopicVotePage other = (NativeServerTopicVotePage) page;
            minFloor = other.minFloor;
            maxFloor = other.maxFloor;
            lowerFloorCount = other.lowerFloorCount;
            footerState = other.footerState;
        }
    }

    /**
     * Returns the size when there is no reply, so an insertion there appends.
     */
    private int firstReplyIndex() {
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i) instanceof TopicVoteCommentCard) {
                return i;
            }
        }
        return cardList.size();
    }

    public void setLoadDirection(int direction) {
        loadDirection = direction;
    }

    public int getFooterState() {
        return footerState;
    }

    public int getReplyPosition() {
        return replyPosition;
    }

    public void addReply(String replyId, int index) {
        addReplyWithTag(replyId, index, null, null);
    }

    /**
     * Puts the user's new reply (floor index) first among the replies, with the user's vote tag.
     */
    public void addReplyWithTag(String replyId, int index, String tag, String color) {
        // A JSONException while building the reply data abandons the add.
        JSONObject json = new JSONObject();
        try {
            json.put("replyid", replyId);
            json.put("index", index);
            if (tag != null) {
                JSONObject user = new JSONObject();
                user.put("userVoteTag", tag);
                user.put("voteTagColor", color);
                json.put("user", user);
            }
        } catch (JSONException e) {
            return;
        }
        // Numbered replyCount + 1 to match the count after the increment below.
        TopicVoteCommentCard card = new TopicVoteCommentCard(REPLY_CARD, 1, replyCount + 1);
        card.parseData(json);
        card.setEventListener(getEventListener());
        // Goes before the existing replies, behind any non-reply cards.
        replyPosition = firstReplyIndex();
        cardList.add(replyPosition, card);
        cardMap.put(card.getCardId(), card);
        replyCount++;
        // Only the upper bound can grow here; minFloor and lowerFloorCount stay.
        maxFloor = Math.max(maxFloor, index);
    }

    public void removeReply(String replyId) {
        Iterator<BaseCard> it = cardList.iterator();
        while (it.hasNext()) {
            BaseCard card = it.next();
            // Every matching reply card is removed, and each one lowers replyCount, never below 0.
            if (card instanceof TopicVoteCommentCard && replyId != null && replyId.equals(card.getCardId())) {
                it.remove();
                cardMap.remove(replyId);
                replyCount = Math.max(replyCount - 1, 0);
            }
        }
    }
}
