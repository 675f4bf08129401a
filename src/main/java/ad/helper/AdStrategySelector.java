/*
 * Picks one ad strategy for an ad position, and sorts a bidding position's strategies into groups.
 * createSelectStrategy and selectStrategyForPosition wrap a position and its candidate list in an
 * AdSelectStrategyBean and pass it to selectStrategy. selectStrategy drops strategies that fail
 * their time, quantity or click limits, then chooses one by the position's mode. The bean keeps
 * both the chosen strategy and the remaining candidates, so running selectStrategy on it again
 * picks from the rest. hasSelectedStrategy and getSelectedPositionId read the result.
 */
package ad.helper;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdComposeBiddingBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ad strategy selection logic.
 * 广告策略选择逻辑
 * 给定一个广告位（PositionsBean），从其策略列表中筛选可用策略，
 * 并按照配置的模式（顺序/权重）选出一个策略。
 */
public class AdStrategySelector {

    /**
     * 创建选中的广告策略配置
     * 给定一个广告位的配置和策略列表，选中其中一个
     */
    public static AdSelectStrategyBean createSelectStrategy(AdConfigDataResponse.PositionsBean positionsBean,
                                                            List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategiesBeans) {
        // The caller's list is only read, because selectStrategy copies the entries that pass
        // filtering into a new list.
        if (positionsBean == null || strategiesBeans == null) {
            return null;
        }
        AdSelectStrategyBean selectStrategyBean = new AdSelectStrategyBean();
        selectStrategyBean.setPositionsBean(positionsBean);
        selectStrategyBean.setUnSelectStrategyList(strategiesBeans);
        return selectStrategy(selectStrategyBean);
    }

    /**
     * 从广告位中提取bidding信息
     * 根据投放策略（bidding_strategy）拆分对应的策略组合数据
     */
    public static AdComposeBiddingBean composeBiddingStrategies(AdConfigDataResponse.PositionsBean positionsBean) {
        // positionsBean must be non-null, since isBiddingMode reads it directly. A position that
        // is not in bidding mode gives null.
        if (!isBiddingMode(positionsBean)) {
            return null;
        }
        List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategiesBeans = new ArrayList<>();
        List<AdConfigDataResponse.PositionsBean.StrategiesBean> fixedStrategies = new ArrayList<>();
        List<AdConfigDataResponse.PositionsBean.StrategiesBean> bids = new ArrayList<>();

        for (int i = 0; i < positionsBean.getStrategies().size(); i++) {
            AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean = positionsBean.getStrategies().get(i);
            // Strategies without properties have no bidding strategy, so they are left out of all
            // three groups.
            if (strategiesBean.getStrategyProperties() == null)
                continue;

            // 按 bidding_strategy 分组：1、2 各一组，其余归入第一组
            switch (strategiesBean.getStrategyProperties().getBiddingStrategy()) {
                case 1: {
                    bids.add(strategiesBean);
                    break;
                }
                case 2: {
                    fixedStrategies.add(strategiesBean);
                    break;
                }
                default: {
                    strategiesBeans.add(strategiesBean);
                    break;
                }
            }
        }
        // Constructor order is the default group, then bidding strategy 2, then bidding strategy
        // 1.
        return new AdComposeBiddingBean(strategiesBeans, fixedStrategies, bids);
    }

    /**
     * 已选中策略时返回广告位id，否则返回-1
     */
    public static long getSelectedPositionId(AdSelectStrategyBean selectStrategyBean) {
        // -1 means no selection, whether the bean, its position or its chosen strategy is missing.
        if (hasSelectedStrategy(selectStrategyBean)) {
            return selectStrategyBean.getPositionsBean().getId();
        } else {
            return -1;
        }
    }

    /**
     * 构建广告参数包装对象
     */
    public static AdParamWrapper buildParamWrapper(AdSelectStrategyBean selectStrategy,
                                                   AdRequestParam requestParam, int adType) {
        AdParamWrapper wrapper = new AdParamWrapper();
        wrapper.setAdSelectStrategyBean(selectStrategy);
        // Sets adType as the ad mold on the caller's own AdRequestParam before wrapping it, so
        // anyone holding that object sees the change. A null request is wrapped as null.
        if (requestParam != null) {
            requestParam.setAdMold(adType);
        }
        wrapper.setAdRequestParam(requestParam);
        return wrapper;
    }

    /**
     * 判断是否已选中广告策略
     */
    public static boolean hasSelectedStrategy(AdSelectStrategyBean selectStrategyBean) {
        return selectStrategyBean != null
                && selectStrategyBean.getPositionsBean() != null
                && selectStrategyBean.getSelectedStrategy() != null;
    }

    /**
     * 判断广告位是否开启了竞价模式
     */
    public static boolean isBiddingMode(AdConfigDataResponse.PositionsBean positionsBean) {
        // positionsBean must be non-null. The strategy list check lets composeBiddingStrategies
        // iterate without its own null test.
        return positionsBean.getAdPositionRule() != null
                && positionsBean.getAdPositionRule().getBiddingMode() == 1
                && positionsBean.getStrategies() != null;
    }

    /**
     * 过滤掉不可用的策略后选出一个策略。
     * mode 为 0 时取第一个策略；
     * mode 为 1 时按 priority 权重选取：生成 1 到总权重之间的随机数，
     * 落在哪个策略的区间 (前序权重和, 前序权重和 + priority] 内就选哪个。
     *
     * @param selectStrategyBean
     */
    public static AdSelectStrategyBean selectStrategy(AdSelectStrategyBean selectStrategyBean) {
        /* 无效性检测 */
        if (selectStrategyBean == null
                || selectStrategyBean.getPositionsBean() == null
                || selectStrategyBean.getUnSelectStrategyList() == null
                || selectStrategyBean.getUnSelectStrategyList().size() == 0) {
            return null;
        }

        /* 过滤策略 */
        List<AdConfigDataResponse.PositionsBean.StrategiesBean> unSelectStrategyList
                = new ArrayList<>();

        // Logs the candidate list before and after filtering under TAG_AdManager.
        Log.d("TAG_AdManager", "过滤前 " + selectStrategyBean.getUnSelectStrategyList());
        for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : selectStrategyBean.getUnSelectStrategyList()) {
            // A strategy is kept only if it is non-null and passes all three validity checks.
            if (strategiesBean != null && strategiesBean.isAccordTimeValid()
                    && strategiesBean.isQuantityLimitValid() && strategiesBean.isClickLimitValid()) {
                unSelectStrategyList.add(strategiesBean);
            }
        }
        Log.d("TAG_AdManager", "过滤后 " + unSelectStrategyList);

        /* 过滤后没有剩下任何策略 */
        if (unSelectStrategyList.size() == 0) {
            return null;
        }
        /* 过滤后剩了一条直接使用该策略 */
        if (unSelectStrategyList.size() == 1) {
            // With a single candidate the mode is never consulted, so even an unknown mode selects
            // it, and no candidates remain.
            selectStrategyBean.setSelectedStrategy(unSelectStrategyList.remove(0));
            selectStrategyBean.setUnSelectStrategyList(null);
            return selectStrategyBean;
        }

        /* 根据广告位的 mode 选择策略 */
        switch (selectStrategyBean.getPositionsBean().getMode()) {
            case 0: {
                /* 取第一个策略 */
                AdConfigDataResponse.PositionsBean.StrategiesBean filter
                        = unSelectStrategyList.remove(0);
                selectStrategyBean.setSelectedStrategy(filter);
                // The other candidates stay in their order as the unselected list, for a later
                // selection.
                selectStrategyBean.setUnSelectStrategyList(unSelectStrategyList);
                return selectStrategyBean;
            }
            /* 权重轮播 */
            case 1: {

                int totalWeight = 0;
                for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : unSelectStrategyList) {
                    totalWeight += strategiesBean.getPriority();
                }
                // A total of zero means no interval can hold a number from 1 upward. Returning
                // here also keeps nextInt from being called with 0, which throws
                // IllegalArgumentException.
                if (totalWeight == 0)
                    return null;

                Random random = new Random();
                // Example: priorities 3, 5 and 2 give a total of 10 and num from 1 to 10. 1 to 3
                // picks the first strategy, 4 to 8 the second, and 9 to 10 the third.
                int num = random.nextInt(totalWeight) + 1;

                int preWeight = 0;

                for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : unSelectStrategyList) {
                    if (num > preWeight && num <= preWeight + strategiesBean.getPriority()) {
                        selectStrategyBean.setSelectedStrategy(strategiesBean);
                        // The removal is followed at once by a return, so the loop's iterator
                        // never advances over the changed list.
                        unSelectStrategyList.remove(strategiesBean);
                        selectStrategyBean.setUnSelectStrategyList(unSelectStrategyList);
                        return selectStrategyBean;
                    } else {
                        preWeight += strategiesBean.getPriority();
                    }
                }
                selectStrategyBean.setUnSelectStrategyList(unSelectStrategyList);
                return selectStrategyBean;
            }
        }
        /* 未知的 mode */
        return null;
    }

    /**
     * 为给定的广告位选择一个策略，返回选中的广告位配置数据
     */
    public static AdSelectStrategyBean selectStrategyForPosition(AdConfigDataResponse.PositionsBean positionsBean) {
        if (positionsBean == null) {
            return null;
        }
        // Uses the position's own strategy list. A null list makes createSelectStrategy return
        // null.
        return createSelectStrategy(positionsBean, positionsBean.getStrategies());
    }

    /**
     * 判断广告位是否有广告
     */
    public static boolean hasAd(AdConfigDataResponse.PositionsBean positionsBean) {
        return positionsBean != null && positionsBean.getAd() != null;
    }


}
