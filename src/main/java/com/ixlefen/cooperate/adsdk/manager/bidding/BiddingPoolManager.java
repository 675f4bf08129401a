/*
 * Keeps losing bids for later reuse, grouped by ad position. addToPool stores a still-valid ad and
 * evicts the cheapest entries once the position's cap is exceeded. getCachedNativeAd hands back
 * the highest-priced AbsCommonAd, and may take it out of the pool. Each read or write first prunes
 * expired entries. Every entry that is evicted, pruned or cleared is released, while
 * removeFromPool only drops the entry. The mutating methods are synchronized on the single
 * instance, so the per-position ArrayList is only touched under that lock.
 */
package com.ixlefen.cooperate.adsdk.manager.bidding;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 竞价池：竞价落败但仍在有效期内的原生广告按广告位留存，下次同一广告位可直接拿出来用。
 * 每个广告位的容量由广告位规则的 biddingPoolMaxSize 决定，满了丢掉价格最低的。
 */
public class BiddingPoolManager {
    private static final String TAG = "TAG_AdManager.BiddingPool";
    private static final int DEFAULT_MAX_SIZE = 3;

    /**
     * Lazily created with double-checked locking; volatile makes the constructed instance visible
     * to other threads before they read it.
     */
    public static volatile BiddingPoolManager instance;

    /**
     * Maps an ad position to its entries. The lists are plain ArrayLists, so they must only be
     * changed inside the synchronized methods.
     */
    public final Map<Long, List<Entry>> pool = new ConcurrentHashMap<>();
    public final Map<Long, Integer> maxSizes = new ConcurrentHashMap<>();

    public static class Entry {
        public final int platform;
        public final BiddingAd ad;

        public Entry(int platform, BiddingAd ad) {
            this.platform = platform;
            this.ad = ad;
        }
    }

    public static BiddingPoolManager getInstance() {
        if (instance == null) {
            synchronized (BiddingPoolManager.class) {
                if (instance == null) {
                    instance = new BiddingPoolManager();
                }
            }
        }
        return instance;
    }

    public void setMaxSize(long adPosition, int maxSize) {
        maxSizes.put(adPosition, maxSize);
    }

    /**
     * A missing or non-positive cap falls back to 3. For example, setMaxSize(p, 0) still gives a
     * cap of 3.
     */
    public final int getMaxSize(long adPosition) {
        Integer size = maxSizes.get(adPosition);
        return size == null || size <= 0 ? DEFAULT_MAX_SIZE : size;
    }

    /**
     * Drops null ads and ads that are already invalid, then prunes before adding so expired
     * entries don't take up slots. The eviction loop removes the lowest price, keeping the
     * earliest entry on ties, until the cap holds. That can be the ad just added. With cap 2 and
     * prices 5 and 8, adding 3 evicts and releases the new ad.
     */
    public synchronized void addToPool(long adPosition, int platform, BiddingAd ad) {
        if (ad == null || !ad.isBidingPoolCacheValid()) {
            return;
        }
        List<Entry> list = pool.get(adPosition);
        if (list == null) {
            list = new ArrayList<>();
            pool.put(adPosition, list);
        }
        removeInvalid(list);
        list.add(new Entry(platform, ad));
        while (list.size() > getMaxSize(adPosition)) {
            Entry lowest = list.get(0);
            for (Entry entry : list) {
                if (entry.ad.getBiddingPrice() < lowest.ad.getBiddingPrice()) {
                    lowest = entry;
                }
            }
            list.remove(lowest);
            lowest.ad.release();
        }
        Log.d(TAG, "addToPool adPosition=" + adPosition + ",size=" + list.size());
    }

    /**
     * Matches by object identity and platform, and does not release the ad, since the caller keeps
     * using it.
     */
    public synchronized void removeFromPool(long adPosition, int platform, BiddingAd ad) {
        List<Entry> list = pool.get(adPosition);
        if (list == null) {
            return;
        }
        Iterator<Entry> it = list.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (entry.ad == ad && entry.platform == platform) {
                it.remove();
            }
        }
    }

    /**
     * 该广告位池中出价最高的有效广告；remove 为 true 时同时移出竞价池
     */
    public synchronized AbsCommonAd getCachedNativeAd(long adPosition, int adDisplay, boolean remove) {
        List<Entry> list = pool.get(adPosition);
        if (list == null) {
            return null;
        }
        removeInvalid(list);
        Entry best = null;
        for (Entry entry : list) {
            if (entry.ad instanceof AbsCommonAd
                    && (best == null || entry.ad.getBiddingPrice() > best.ad.getBiddingPrice())) {
                best = entry;
            }
        }
        if (best == null) {
            return null;
        }
        if (remove) {
            list.remove(best);
        }
        Log.d(TAG, "getCachedNativeAd adPosition=" + adPosition + ",display=" + adDisplay + ",ad=" + best.ad);
        return (AbsCommonAd) best.ad;
    }

    /**
     * Releases each expired ad as it leaves the list, so nothing pruned here stays alive.
     */
    public final void removeInvalid(List<Entry> list) {
        Iterator<Entry> it = list.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            if (!entry.ad.isBidingPoolCacheValid()) {
                it.remove();
                entry.ad.release();
            }
        }
    }

    /**
     * Releases every pooled ad before emptying the map. The per-position caps in maxSizes are
     * kept.
     */
    public synchronized void clear() {
        for (List<Entry> list : pool.values()) {
            for (Entry entry : list) {
                entry.ad.release();
            }
        }
        pool.clear();
    }
}
