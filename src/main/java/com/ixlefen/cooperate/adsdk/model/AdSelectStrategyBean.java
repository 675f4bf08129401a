/*
 * Carries the result of choosing an ad strategy for a position: the chosen strategy, the position
 * config it came from, the strategies not chosen (or the pool still to request) and the ad
 * margins. It is a plain holder, created empty and filled through setters. Any field may be null
 * until it is set, and toString prints all four fields as they stand.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;
import java.util.List;

public class AdSelectStrategyBean extends BaseGsonBean implements Serializable
{
    /**
     * 选择的策略
     */
    private AdConfigDataResponse.PositionsBean.StrategiesBean selectedStrategy;
    private AdConfigDataResponse.PositionsBean positionsBean;
    /**
     * 未选中的策略 或者请求的池
     */
    private List<AdConfigDataResponse.PositionsBean.StrategiesBean> unSelectStrategyList;
    /**
     * 广告大小样式的参数
     */
    private AdSizeWrapper adSizeWrapper;

    /**
     * Leaves every field null; callers fill them in through the setters.
     */
    public AdSelectStrategyBean()
    {

    }

    public AdSizeWrapper getAdSizeWrapper()
    {
        return adSizeWrapper;
    }

    public AdConfigDataResponse.PositionsBean getPositionsBean()
    {
        return positionsBean;
    }

    public AdConfigDataResponse.PositionsBean.StrategiesBean getSelectedStrategy()
    {
        return selectedStrategy;
    }

    public List<AdConfigDataResponse.PositionsBean.StrategiesBean> getUnSelectStrategyList()
    {
        return unSelectStrategyList;
    }

    public void setAdSizeWrapper(AdSizeWrapper adSizeWrapper)
    {
        this.adSizeWrapper = adSizeWrapper;
    }

    public void setPositionsBean(AdConfigDataResponse.PositionsBean positionsBean)
    {
        this.positionsBean = positionsBean;
    }

    public void setSelectedStrategy(AdConfigDataResponse.PositionsBean.StrategiesBean selectedStrategy)
    {
        this.selectedStrategy = selectedStrategy;
    }

    public void setUnSelectStrategyList(List<AdConfigDataResponse.PositionsBean.StrategiesBean> unSelectStrategyList)
    {
        this.unSelectStrategyList = unSelectStrategyList;
    }


    @Override
    public String toString()
    {
        // String concatenation calls each field's own toString, so nested beans and the list print
        // whatever those types give, and unset fields print as null.
        return "AdSelectStrategyBean{" +
                "positionsBean=" + positionsBean +
                ", selectedStrategy=" + selectedStrategy +
                ", unSelectStrategyList=" + unSelectStrategyList +
                ", adSizeWrapper=" + adSizeWrapper +
                '}';
    }
}
