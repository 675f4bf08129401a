package com.qq.reader.module.bookstore.qnative.card;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives each card class of a list its own view type, in the order the classes are first added, so
 * a row only gets a recycled view of its own class. Types run from 2 up to viewTypeCount - 1; the
 * classes beyond that, and items never added, get 0 (the adapter shows those as type 1, which no
 * class has).
 */
public class CardTypeHelper {

    public final int viewTypeCount;
    private final Map<Class<?>, Integer> types = new HashMap<>();

    public CardTypeHelper(int viewTypeCount) {
        this.viewTypeCount = viewTypeCount;
    }

    public void onCardAdded(BaseCard card) {
        if (card == null || types.containsKey(card.getClass())) {
            return;
        }
        int next = types.size() + 2;
        if (next < viewTypeCount) {
            types.put(card.getClass(), next);
        }
    }

    public void onCardsAdded(Collection<? extends BaseCard> cards) {
        if (cards == null) {
            return;
        }
        for (BaseCard card : cards) {
            onCardAdded(card);
        }
    }

    public int getItemType(Object item) {
        if (item == null) {
            return 0;
        }
        Integer type = types.get(item.getClass());
        return type != null ? type : 0;
    }
}
