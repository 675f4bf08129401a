/*
 * Nested JSON beans for floor-price ad refresh: a list of strategies, each with an id, a name, a
 * userIMEISet string and a list of goods that pair a duration in seconds with a high and a low
 * price. All fields are public, with no logic.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class AdRefreshConfigBean extends BaseGsonBean
{
    public List<StrategyBean> strategies;

    public static class StrategyBean extends BaseGsonBean
    {
        public List<GoodsBean> goods;
        public int id;

        public String strategyName;
        public String userIMEISet;
    }

    public static class GoodsBean extends BaseGsonBean
    {
        public int durationSecond;
        public int highPrice;
        public int lowPrice;
    }
}
