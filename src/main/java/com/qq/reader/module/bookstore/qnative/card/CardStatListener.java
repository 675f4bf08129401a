package com.qq.reader.module.bookstore.qnative.card;

import java.util.HashMap;

/**
 * A card that reports its events of the page (BaseCard.statEvent): exposure true for the report
 * made when the card shows a thing, false for a click.
 */
public interface CardStatListener {

    void statEvent(String pdid, String col, String bid, boolean exposure, String alg, String extra);

    void statEvent(String pdid, String col, String bid, boolean exposure, String alg, String extra,
                   HashMap<String, String> extraMap);
}
