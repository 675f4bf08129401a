/*
 * Holds one group of bidding strategies and how to run it: type 0 asks them one at a time until
 * one fills, type 1 asks them all at once.
 */
package com.ixlefen.cooperate.adsdk.manager.bidding;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

import java.util.List;

/**
 * 一组竞价策略：串行组（type 0）逐条请求、拿到一条即止；并行组（type 1）同时请求
 */
public class ClickUtils {
    public static final int TYPE_SERIAL = 0;
    public static final int TYPE_PARALLEL = 1;

    public final int type;
    public final List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategies;

    public ClickUtils(int type, List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategies) {
        this.type = type;
        this.strategies = strategies;
    }
}
