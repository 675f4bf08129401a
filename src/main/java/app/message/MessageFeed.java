/*
 * Couples a MessageCardStore with feed settings: a timestamp, a source type, a tag and a display
 * mode. The constructor creates the store and gives it the listener, and the finished flag is kept
 * in the store.
 */
package app.message;

import card.CardEventListener;

public class MessageFeed {
    public String tag               = "";
    public long   timestamp         = 0;
    public MessageCardStore store    = null;
    public int    mode              = 1;
    public int    sourceType        = 0;

    public MessageFeed(long timestamp, int sourceType, CardEventListener ctx) {
        store = new MessageCardStore();
        this.timestamp = timestamp;
        this.sourceType = sourceType;
        store.setContext(ctx);
    }
    public MessageCardStore getStore() {
        return store;
    }
    public int getCardCount() {
        return store.getCards().size();
    }
    public int getMode() {
        return mode;
    }
    /**
     * A negative stored timestamp is reported as 0.
     */
    public long getTimestamp() {
        if (timestamp < 0) {
            return 0;
        }
        return timestamp;
    }
    public int getSourceType() {
        return sourceType;
    }
    public String getTag() {
        return tag;
    }
    public boolean isFinished() {
        return store.isFinished();
    }
    // only modes 1, 2 and 3 are accepted
    public void setMode(int mode) {
        // Any other value leaves the mode as it was, 1 by default.
        if (1 == mode ||
            2 == mode ||
            3 == mode)
        {
            this.mode = mode;
        }
    }
    public void setFinished(boolean flag) {
        store.setFinished(flag);
    }
}
