package model;

import java.util.List;

import feed.DiscoveryCardData;

/**
 * One delivery of the discovery feed: its entries, the activity area (a JSON array of
 * DiscoveryActivityBean), whether they come from the cache (appended) or the server (new, put on
 * top), whether a server answer is still to come, and whether older entries remain.
 */
public class DiscoveryData {
    private final List<DiscoveryCardData> cardDatas;
    private final String activityAreaData;
    private final boolean cache;
    private final boolean loading;
    private final boolean haveMore;

    public DiscoveryData(List<DiscoveryCardData> cardDatas, String activityAreaData, boolean cache, boolean loading,
                         boolean haveMore) {
        this.cardDatas = cardDatas;
        this.activityAreaData = activityAreaData;
        this.cache = cache;
        this.loading = loading;
        this.haveMore = haveMore;
    }

    public List<DiscoveryCardData> getCardDatas() {
        return cardDatas;
    }

    public String getActivityAreaData() {
        return activityAreaData;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isHaveMore() {
        return haveMore;
    }
}
