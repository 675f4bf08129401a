/*
 * Runs one bidding round against a single deadline, delayStartTime + timeout. Groups are processed
 * in order. A serial group requests one strategy at a time and stops at the first that yields a
 * bid. A parallel group fires all its strategies and waits on one latch. Each request goes through
 * the shared AbsAdHandler with a one-shot listener that adds a Bid and counts down its latch. Bids
 * from all groups are then settled: the highest price wins and is reported to the listener, and
 * every other bid with an ad gets loss() and is handed back through removeBiddingAd.
 */
package com.ixlefen.cooperate.adsdk.manager.bidding;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.manager.handler.AbsAdHandler;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.AdParamListener;

/**
 * 一轮竞价（在竞价线程池里运行）：在剩余时间内按组请求各策略的广告，
 * 出价最高的胜出，其余通知落败并交回平台（原生广告进竞价池）
 */
public class BufferTimeout implements Runnable {
    private static final String TAG = "TAG_AdManager.Bidding";

    public final List<ClickUtils> groups;
    /**
     * Wall-clock start of the round. The deadline counts from here, not from when run() begins.
     */
    public final long delayStartTime;
    public final long timeout;
    public final AdParamListener listener;
    public final WeakReference<Context> contextRef;
    public final AdConfigDataResponse.PositionsBean positionsBean;
    public final AdRequestParam adRequestParam;
    public final AdSizeWrapper adSizeWrapper;
    /**
     * Starting request index. It grows by one per strategy across all groups, so with
     * beginPosition 2 and groups of 2 and 3 strategies the indices run 2 to 6.
     */
    public final int beginPosition;

    public static class Bid {
        public final AdParamWrapper wrapper;
        public final BiddingAd ad;

        public Bid(AdParamWrapper wrapper, BiddingAd ad) {
            this.wrapper = wrapper;
            this.ad = ad;
        }

        /**
         * A bid whose ad could not be found is priced 0, so it can only win when no priced bid
         * exists.
         */
        public int price() {
            return ad == null ? 0 : ad.getBiddingPrice();
        }
    }

    public BufferTimeout(List<ClickUtils> groups, long delayStartTime, long timeout, AdParamListener listener,
                         WeakReference<Context> contextRef, AdConfigDataResponse.PositionsBean positionsBean,
                         AdRequestParam adRequestParam, AdSizeWrapper adSizeWrapper, int beginPosition) {
        this.groups = groups;
        this.delayStartTime = delayStartTime;
        this.timeout = timeout;
        this.listener = listener;
        this.contextRef = contextRef;
        this.positionsBean = positionsBean;
        this.adRequestParam = adRequestParam;
        this.adSizeWrapper = adSizeWrapper;
        this.beginPosition = beginPosition;
    }

    @Override
    public void run() {
        long deadline = delayStartTime + timeout;
        // Synchronized because the listener callbacks may add bids from SDK threads while this
        // thread reads the size.
        List<Bid> bids = Collections.synchronizedList(new ArrayList<Bid>());
        int position = beginPosition;
        for (ClickUtils group : groups) {
            if (group.strategies == null) {
                continue;
            }
            // The deadline is checked before each serial request. A wait that ends at the deadline
            // with no bid makes the next check break out of the group.
            if (group.type == ClickUtils.TYPE_SERIAL) {
                for (AdConfigDataResponse.PositionsBean.StrategiesBean strategy : group.strategies) {
                    if (System.currentTimeMillis() >= deadline) {
                        break;
                    }
                    CountDownLatch latch = new CountDownLatch(1);
                    int before = bids.size();
                    request(strategy, position++, deadline, bids, latch);
                    await(latch, deadline);
                    // Only a size increase, meaning a successful callback, ends the group. A
                    // failure or timeout moves on to the next strategy.
                    if (bids.size() > before) {
                        break;
                    }
                }
            } else {
                // The latch counts every strategy in the group, so the wait ends when all have
                // answered or at the deadline. An empty list gives count 0 and no wait.
                CountDownLatch latch = new CountDownLatch(group.strategies.size());
                for (AdConfigDataResponse.PositionsBean.StrategiesBean strategy : group.strategies) {
                    request(strategy, position++, deadline, bids, latch);
                }
                await(latch, deadline);
            }
        }
        // Settles a copy, fixing the bid set at this moment even if late callbacks still append to
        // the shared list.
        settle(new ArrayList<>(bids));
    }

    /**
     * The wait is clamped to 0 once the deadline has passed. Restoring the interrupt flag makes
     * every later latch wait in this round throw at once and end immediately.
     */
    public final void await(CountDownLatch latch, long deadline) {
        try {
            latch.await(Math.max(0L, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wraps the one strategy in a singleton list so the handler's serial request runs only it.
     * Request type 2 takes the splash path; any other type takes the general ad-data path. Both
     * receive the remaining time until the deadline.
     */
    public final void request(AdConfigDataResponse.PositionsBean.StrategiesBean strategy, int position, long deadline,
                              final List<Bid> bids, final CountDownLatch latch) {
        final AbsAdHandler handler = (AbsAdHandler) AbsAdHandler.getInstance();
        List<AdConfigDataResponse.PositionsBean.StrategiesBean> single = Collections.singletonList(strategy);
        long now = System.currentTimeMillis();
        AdParamListener one = new AdParamListener() {
            @Override
            public void onSuccess(AdParamWrapper adParamWrapper) {
                // findAd may return null, which gives a zero-priced Bid.
                bids.add(new Bid(adParamWrapper, findAd(handler, adParamWrapper)));
                latch.countDown();
            }

            @Override
            public void onFail(String message) {
                Log.d(TAG, "bidding strategy fail " + message);
                latch.countDown();
            }
        };
        if (adRequestParam.getRequestAdType() == 2) {
            handler.requestSplashAdSerial(positionsBean, single, adRequestParam, now, deadline - now, position,
                    position, true, new ArrayList<String>(), one);
        } else {
            handler.requestAdDataSerial(contextRef, positionsBean, single, now, deadline - now, adRequestParam,
                    adSizeWrapper, new ArrayList<String>(), one);
        }
    }

    /**
     * Looks up the bidding ad behind a wrapper: type 1 is video, type 2 is splash, and any other
     * type is treated as native.
     */
    public final BiddingAd findAd(AbsAdHandler handler, AdParamWrapper wrapper) {
        switch (adRequestParam.getRequestAdType()) {
            case 1:
                return handler.getBiddingVideoAd(wrapper);
            case 2:
                return handler.getBiddingSplashAd(wrapper);
            default:
                return handler.getBiddingNativeAd(wrapper);
        }
    }

    /**
     * The strict comparison keeps the earliest bid on equal prices: prices 5, 8, 8 pick the first
     * 8. An empty list reports failure to the listener.
     */
    public final void settle(List<Bid> bids) {
        Bid winner = null;
        for (Bid bid : bids) {
            if (winner == null || bid.price() > winner.price()) {
                winner = bid;
            }
        }
        if (winner == null) {
            if (listener != null) {
                listener.onFail("BufferTimeout -> 竞价没有广告填充");
            }
            return;
        }
        int winPrice = winner.price();
        if (winner.ad != null) {
            // The winner is told its own price before any loser is notified.
            winner.ad.win(winPrice);
        }
        AbsAdHandler handler = (AbsAdHandler) AbsAdHandler.getInstance();
        for (Bid bid : bids) {
            if (bid == winner || bid.ad == null) {
                continue;
            }
            // Losers get code 1, the winning price and the winner's platform name, or an empty
            // name when the winner has no ad.
            bid.ad.loss(winPrice, 1, "price lower than winner", winner.ad == null ? "" : winner.ad.getPlatformName());
            AdSelectStrategyBean strategy = bid.wrapper.getAdSelectStrategyBean();
            if (strategy != null && strategy.getSelectedStrategy() != null) {
                handler.removeBiddingAd(strategy.getSelectedStrategy().getPlatform(), positionsBean.getId(), bid.ad);
            }
        }
        Log.d(TAG, "bidding winner price " + winPrice + " of " + bids.size());
        if (listener != null) {
            listener.onSuccess(winner.wrapper);
        }
    }
}
