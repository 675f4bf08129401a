/*
 * Holds the discovery feed's cards in an ordered list and serves them to a list view. A card's
 * view is inflated only when no recycled view is passed in, and the card then binds itself to that
 * view. Every insert goes through DiscoveryArrayList, which reports the added cards to the
 * adapter's cardHelper before storing them; removals and clear are not reported. Cards added
 * through the adapter's own methods get the hosting activity as their event listener, so the
 * activity must implement CardEventListener or the cast throws.
 */
package com.qq.reader.module.discovery.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import bookstore.adapter.BaseCardAdapter;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.discovery.card.DiscoveryBaseCard;
import com.tencent.mars.xlog.Log;
import card.CardEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DiscoveryAdapter extends BaseCardAdapter {
    public Activity activity;
    public DiscoveryArrayList cards = new DiscoveryArrayList();

    public DiscoveryAdapter(Activity activity) {
        super(30);

        this.activity = activity;
    }

    /**
     * Listeners are bound first, then the cards are placed before all existing ones, keeping their
     * given order.
     */
    public void insertCardsAtHead(List<DiscoveryBaseCard> cards) {
        bindEventListeners(cards);
        this.cards.addAll(0, cards);
    }


    public void addCard(DiscoveryBaseCard card) {

        // Unlike bindEventListeners, this path does not skip a null card.
        card.setEventListener((CardEventListener) activity);
        cards.add(card);
    }

    public void appendCards(List<DiscoveryBaseCard> cards) {
        bindEventListeners(cards);
        this.cards.addAll(cards);
    }

    @Override
    public DiscoveryBaseCard getItem(int position) {
        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        if (position < 0 || position >= cards.size()) {
            return null;
        }

        return cards.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseCard card = getItem(position);
        card.setPosition(position);
        if (convertView == null) {
            convertView = card.inflateView(activity);
        }
        // A failing attachView is logged and swallowed, so the unbound or partly bound view is
        // still returned to the list.
        try {
            card.attachView(convertView);
        } catch (Exception e) {
            Log.printErrStackTrace("FeedAdapter",e,null,null);
            Log.e("FeedPackageDate", "Card attachView  ERROR:  "+card.getClass().getName());
            e.printStackTrace();
        }
        return convertView;
    }

    public void bindEventListeners(List<DiscoveryBaseCard> cards) {
        int cardCount=cards.size();
        for (int i = 0; i < cardCount; i++) {
            // Null entries are skipped here, but the caller still adds them to the list.
            if(cards.get(i)!=null)
                cards.get(i).setEventListener((CardEventListener) activity);
        }
    }

    public void removeCardAt(int position) {
        // Indices outside 0..size-1 are ignored rather than throwing.
        if (position < cards.size() && position >= 0) {
            BaseCard card=cards.get(position);
            cards.remove(position);

        }
    }


    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so every card's id shifts after an insert at the head.
        return position;
    }

    public void removeCard(DiscoveryBaseCard card) {
        if (card != null) {
            cards.remove(card);


        }
    }

    public void clearCards() {
        cards.clear();
    }


    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }


    /**
     * Only the four add methods are overridden, so cardHelper hears about cards before they enter
     * the list, while set, remove and clear go straight to ArrayList. The private constructor
     * means only the adapter creates one.
     */
    public class DiscoveryArrayList extends ArrayList<DiscoveryBaseCard> {
        private DiscoveryArrayList() {}

        @Override
        public boolean addAll(int index, Collection<? extends DiscoveryBaseCard> collection) {
            cardHelper.onCardsAdded(collection);
            return super.addAll(index, collection);
        }

        @Override
        public boolean add(DiscoveryBaseCard object) {
            cardHelper.onCardAdded(object);
            return super.add(object);
        }

        @Override
        public boolean addAll(Collection<? extends DiscoveryBaseCard> collection) {
            cardHelper.onCardsAdded(collection);
            return super.addAll(collection);
        }

        @Override
        public void add(int index, DiscoveryBaseCard object) {
            cardHelper.onCardAdded(object);
            super.add(index, object);
        }
    }
}
