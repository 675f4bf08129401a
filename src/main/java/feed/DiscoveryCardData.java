package feed;

/**
 * One entry of the discovery feed as the feed cache stores it: its index in the feed, the card's
 * JSON (whose "type" picks the card) and whether it is the first card of a fresh page.
 */
public class DiscoveryCardData {
    public int feedIndex;
    public String content;
    public boolean isFirst;
}
