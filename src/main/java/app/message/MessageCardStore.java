/*
 * Holds the message cards of one list in memory, kept newest first, with the earliest and latest
 * message time seen and a finished flag. Cards come from a JSON string (loadFromJson), from raw
 * items that each hold JSON (parseCards), or from ready lists (insertCards, addCards). The two
 * parse paths sort with timeComparator and then widen minTime and maxTime through updateTimeRange.
 * The listener in context is passed to the parser on both parse paths.
 */
package app.message;

import com.qq.reader.module.qmessage.data.impl.MessageBaseCard;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import card.CardEventListener;
import app.message.item.RawMessageItem;

public class MessageCardStore {
    public List<MessageBaseCard> cards      = new ArrayList<>();
    public long                  minTime    = 0;
    public long                  maxTime    = 0;
    public boolean               finished   = false;
    public CardEventListener     context    = null;

    /**
     * With prepend, newCards are walked from the end and each is put at index 0, so their own
     * order is kept at the front: [a, b] into [x] gives [b, x], then [a, b, x]. Neither branch
     * sorts the list or touches the time range.
     */
    public void insertCards(List<MessageBaseCard> newCards, boolean prepend) {
        if (prepend) {
            for (int i = newCards.size() - 1; i >= 0; i--) {
                cards.add(0, newCards.get(i));
            }
        } else {
            cards.addAll(newCards);
        }
    }

    /**
     * Replaces a null list with an empty one, so callers never get null.
     */
    public List<MessageBaseCard> getCards() {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        return cards;
    }

    /**
     * A bound of 0 means unset: while either bound is 0, the next card's time sets both. Starting
     * from 0 and 0, times 300, 100, 200 give min and max 300, then min 100, then no change, ending
     * at 100 to 300.
     */
    public final void updateTimeRange(List<MessageBaseCard> cards) {
        if (cards != null) {
            for (MessageBaseCard card : cards) {
                long timeValue = card.getMessageTime();
                if (minTime == 0 || maxTime == 0) {
                    minTime = timeValue;
                    maxTime = timeValue;
                } else {
                    minTime = (minTime < (timeValue)) ? minTime : (timeValue);
                    maxTime = (maxTime > (timeValue)) ? maxTime : (timeValue);
                }
            }
        }
    }

    // newest message first
    public final static Comparator<MessageBaseCard> timeComparator = new Comparator<MessageBaseCard>() {
        // Reads the right card's time into lc and the left card's into rc, which reverses the
        // order: left 100 and right 200 give 1, so the 200 card sorts first. A null on either side
        // counts as equal.
        public int compare(MessageBaseCard left, MessageBaseCard right){
            if ( left == null || right == null ) {
                return 0;
            }
            long lc = right.getMessageTime();
            long rc = left.getMessageTime();

            if(lc > rc) {
                return 1;
            } else if (lc < rc) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public void loadFromJson(String msgJsonStr) {
        if (msgJsonStr == null) {
            return ;
        }
        // Only loads into an empty store; an already filled list is left as it is, and an empty
        // string is skipped too.
        if (cards != null && cards.size() != 0) {
            return ;
        }
        if (msgJsonStr.length() > 0) {
            try {
                JSONObject data = new JSONObject(msgJsonStr);
                JSONArray messages = data.getJSONArray("messages");
                // The parsed list replaces the field instead of being merged into it; a JSON error
                // is logged and not rethrown.
                cards = MessageCardParser.parseList(messages, getContext());
                Collections.sort(cards, timeComparator);
                updateTimeRange(cards);
            } catch (JSONException e) {
                Log.printErrStackTrace("MessagePage", e, null, null);
                e.printStackTrace();
            }
        }
    }

    public void parseCards(ArrayList<RawMessageItem> itemList) {
        if(itemList == null) return;
        // An item with bad JSON is logged and skipped. Cards from the other items are still
        // added, sorted and counted in the time range.
        for(RawMessageItem item : itemList){
            try {
                String _jsonStr = item.getJson();
                JSONObject obj = new JSONObject(_jsonStr);
                MessageBaseCard card = MessageCardParser.parse(obj,getContext());
                if (card!=null) {
                    cards.add(card);
                }
            } catch (JSONException e) {
                Log.printErrStackTrace("MessagePage", e, null, null);
                e.printStackTrace();
            }
        }
        Collections.sort(cards,timeComparator);
        updateTimeRange(cards);
    }

    public void addCards(List<MessageBaseCard> newCards) {
        insertCards(newCards, false);
    }

    public CardEventListener getContext() {
        return context;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setContext(CardEventListener context) {
        this.context = context;
    }
}
