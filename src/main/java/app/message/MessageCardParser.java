/*
 * parseList walks a JSON array and hands each object to parse. parse chooses the card type by mode
 * and keeps the card only if fillData accepts the data. Non-object entries, rejected messages and
 * exceptions all yield no card, so the list can be shorter than the array while keeping its order.
 */
package app.message;

import com.qq.reader.module.qmessage.data.impl.MessageActivityCard;
import com.qq.reader.module.qmessage.data.impl.MessageBaseCard;
import com.qq.reader.module.qmessage.data.impl.MessageNotificationCard;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import card.CardEventListener;

/**
 * Makes the cards of messages: activity messages (mode 3) get the activity card, notifications and
 * interactions the notification card. A message that fails to parse is left out.
 */
public class MessageCardParser {

    public static MessageBaseCard parse(JSONObject json, CardEventListener listener) {
        // A missing mode counts as 1, so such a message gets the notification card.
        MessageBaseCard card = json.optInt("mode", 1) == 3 ? new MessageActivityCard() : new MessageNotificationCard();
        try {
            return card.fillData(json, listener) ? card : null;
        } catch (Exception e) {
            Log.e("MessageCardParser", "bad message " + json + ": " + e);
            return null;
        }
    }

    public static List<MessageBaseCard> parseList(JSONArray messages, CardEventListener listener) {
        List<MessageBaseCard> cards = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            MessageBaseCard card = json == null ? null : parse(json, listener);
            if (card != null) {
                cards.add(card);
            }
        }
        return cards;
    }
}
