/*
 * Formats ad strategy selection data into info-level log lines through xlog, mostly under the tag
 * TAG_AdManager. The bidding log gathers up to three strategy sequences into one multi-line
 * message. Entries are written as "{key:value,...}、" and followed by a divider line. The selection
 * logs print placeholder "null" fields when no strategy is chosen. The weights log lists the
 * selected and unselected strategies together and marks which one was picked. Every method except
 * logFailure catches any exception and prints its stack trace, so logging never throws to the
 * caller.
 */
package ad.helper;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 策略日志打印类
 * 负责格式化输出广告策略信息到日志
 *
 */
public class StrategyLogger {

    /**
     * 打印混合竞价策略信息
     */
    public static void logBiddingStrategies(String methodName, AdConfigDataResponse.PositionsBean positionsBean,
                                           List<AdConfigDataResponse.PositionsBean.StrategiesBean> priorityStrategies,
                                           List<AdConfigDataResponse.PositionsBean.StrategiesBean> parallelStrategies,
                                           List<AdConfigDataResponse.PositionsBean.StrategiesBean> serialStrategies) {
        // A null position logs nothing. A null strategy list is skipped with no heading, while an
        // empty list still writes its heading.
        if (positionsBean == null) {
            return;
        }

        // An exception while building, such as from a null entry in a list, is printed and
        // swallowed, so the whole message is dropped and the caller is not affected.
        try {
            StringBuilder strBuilder = new StringBuilder();
            // The header names the position and the mixed bidding mode: the parallel sequence's
            // compared result is pitted against the serial waterfall's request result, and the
            // highest price wins.
            strBuilder.append(methodName + "，当前position=" + positionsBean.getId() + "，请求方式为混合竞价模式，并行比价序列的比价结果与串行瀑布流序列的请求结果进行PK，决出最高价格的广告");
            
            // 打印不比价优先执行序列
            if (priorityStrategies != null) {
                // Priority entries print only platform, id, posid, priority and time. Each entry
                // ends with "}、", so the last one also carries that mark.
                strBuilder.append("\n不比价优先执行序列");
                for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : priorityStrategies) {
                    strBuilder.append("\n");
                    strBuilder.append("{platform:");
                    strBuilder.append(strategiesBean.getPlatform());
                    strBuilder.append(",");
                    strBuilder.append("strategyId:");
                    strBuilder.append(strategiesBean.getId());
                    strBuilder.append(",");
                    strBuilder.append("posId:");
                    strBuilder.append(strategiesBean.getPosid());
                    strBuilder.append(",");
                    strBuilder.append("prirority:");
                    strBuilder.append(strategiesBean.getPriority());
                    strBuilder.append(",");
                    strBuilder.append("time:");
                    strBuilder.append(strategiesBean.getTime());
                    strBuilder.append("}、");
                }
            }

            // 打印并行比价序列
            if (parallelStrategies != null) {
                strBuilder.append("\n并行比价序列");
                for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : parallelStrategies) {
                    strBuilder.append("\n");
                    strBuilder.append("{platform:");
                    strBuilder.append(strategiesBean.getPlatform());
                    strBuilder.append(",");
                    strBuilder.append("strategyId:");
                    strBuilder.append(strategiesBean.getId());
                    strBuilder.append(",");
                    strBuilder.append("posId:");
                    strBuilder.append(strategiesBean.getPosid());
                    strBuilder.append(",");
                    strBuilder.append("prirority:");
                    strBuilder.append(strategiesBean.getPriority());
                    strBuilder.append(",");
                    strBuilder.append("time:");
                    strBuilder.append(strategiesBean.getTime());
                    // Parallel entries add minBidingPrice, but only when strategy properties
                    // exist.
                    StrategyProperties strategyProperties = strategiesBean.getStrategyProperties();
                    if (strategyProperties != null) {
                        strBuilder.append(",");
                        strBuilder.append("minBidingPrice:");
                        strBuilder.append(strategyProperties.getMinBidingPrice());
                    }
                    strBuilder.append("}、");
                }
            }

            // 打印串行瀑布流序列
            if (serialStrategies != null) {
                strBuilder.append("\n串行瀑布流序限价序列");
                for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : serialStrategies) {
                    strBuilder.append("\n");
                    strBuilder.append("{platform:");
                    strBuilder.append(strategiesBean.getPlatform());
                    strBuilder.append(",");
                    strBuilder.append("strategyId:");
                    strBuilder.append(strategiesBean.getId());
                    strBuilder.append(",");
                    strBuilder.append("posId:");
                    strBuilder.append(strategiesBean.getPosid());
                    strBuilder.append(",");
                    strBuilder.append("prirority:");
                    strBuilder.append(strategiesBean.getPriority());
                    strBuilder.append(",");
                    strBuilder.append("time:");
                    strBuilder.append(strategiesBean.getTime());
                    // Serial entries show manuallyBiddingPrice instead, again only when properties
                    // exist.
                    StrategyProperties strategyProperties = strategiesBean.getStrategyProperties();
                    if (strategyProperties != null) {
                        strBuilder.append(",");
                        strBuilder.append("manuallyBiddingPrice:");
                        strBuilder.append(strategyProperties.getManuallyBiddingPrice());
                    }
                    strBuilder.append("}、");
                }
            }
            // The whole report goes out as one info line, then the divider.
            Log.i("TAG_AdManager", strBuilder.toString());
            Log.i("TAG_AdManager", "-----------------------------------------------------------------------------");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印选中的策略结果
     */
    public static void logSelectedStrategy(String tag, String methodName, AdSelectStrategyBean adSelectStrategyBean) {
        try {
            // Built per call, so concurrent callers never share a SimpleDateFormat, which is not
            // thread-safe. It stamps the call's wall-clock time as hours:minutes:seconds.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Fields default to the text "null", so the line still prints when nothing was
            // selected.
            String positionId = "null";
            String platform = "null";
            String posId = "null";
            
            if (adSelectStrategyBean != null && adSelectStrategyBean.getSelectedStrategy() != null) {
                posId = "" + adSelectStrategyBean.getSelectedStrategy().getPosid();
                platform = "" + adSelectStrategyBean.getSelectedStrategy().getPlatform();
                // The position id is read only when a strategy is selected. If getPositionsBean
                // returns null here, the exception is caught and no line is logged.
                positionId = "" + adSelectStrategyBean.getPositionsBean().getId();
            }
            
            Log.i(tag, methodName + "，当前position=" + positionId + "，当前选中策略platform=" + platform + "，posId=" + posId + "，time=" + formatter.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印策略权重比例
     */
    public static void logStrategyWeights(String methodName, AdSelectStrategyBean adSelectStrategyBean) {
        // The selection check is delegated to AdStrategySelector.hasSelectedStrategy; when it
        // fails, a single notice is logged and nothing else.
        if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
            Log.i("TAG_AdManager", "没有可选择的策略!!!!!!!!!!");
            return;
        }

        try {
            StringBuilder strBuilder = new StringBuilder();
            // The selected strategy comes first, then any unselected ones. Each one is flagged by
            // comparing its id with the selected strategy's id.
            List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategies = new ArrayList<>();
            strategies.add(adSelectStrategyBean.getSelectedStrategy());
            if (adSelectStrategyBean.getUnSelectStrategyList() != null) {
                strategies.addAll(adSelectStrategyBean.getUnSelectStrategyList());
            }
            
            for (AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean : strategies) {
                strBuilder.append("\n");
                strBuilder.append("{platform:");
                strBuilder.append(strategiesBean.getPlatform());
                strBuilder.append(",");
                strBuilder.append("strategyId:");
                strBuilder.append(strategiesBean.getId());
                strBuilder.append(",");
                strBuilder.append("posId:");
                strBuilder.append(strategiesBean.getPosid());
                strBuilder.append(",");
                strBuilder.append("prirority:");
                strBuilder.append(strategiesBean.getPriority());
                strBuilder.append(",");
                strBuilder.append("time:");
                strBuilder.append(strategiesBean.getTime());
                strBuilder.append(",");
                strBuilder.append("isSelectStrategy:");
                strBuilder.append(adSelectStrategyBean.getSelectedStrategy().getId() == strategiesBean.getId());
                strBuilder.append("}、");
            }
            
            // Mode 0 is shown as serial (串行) and any other value as random (随机). Here the divider
            // is written before the summary, whereas the bidding log writes it after.
            String requestMode = (adSelectStrategyBean.getPositionsBean().getMode() == 0) ? "串行" : "随机";
            Log.i("TAG_AdManager", "-----------------------------------------------------------------------------");
            Log.i("TAG_AdManager", methodName + "，当前position=" + adSelectStrategyBean.getPositionsBean().getId() + "，请求方式=" + requestMode + "，请求线程=" + Thread.currentThread() + "，权重比例=" + strBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印选择结果
     */
    public static void logSelectionResult(String methodName, AdSelectStrategyBean adSelectStrategyBean) {
        try {
            // Like logSelectedStrategy, but it adds the strategy id and the current thread and
            // always uses the TAG_AdManager tag.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String positionId = "null";
            String platform = "null";
            String strategyId = "null";
            String posId = "null";
            
            if (adSelectStrategyBean != null && adSelectStrategyBean.getSelectedStrategy() != null) {
                posId = "" + adSelectStrategyBean.getSelectedStrategy().getPosid();
                strategyId = "" + adSelectStrategyBean.getSelectedStrategy().getId();
                platform = "" + adSelectStrategyBean.getSelectedStrategy().getPlatform();
                positionId = "" + adSelectStrategyBean.getPositionsBean().getId();
            }
            
            Log.i("TAG_AdManager", methodName + "，当前position=" + positionId + "，当前选中策略platform=" + platform + "，strategyId=" + strategyId + "，posId=" + posId + "，time=" + formatter.format(new Date()) + "，thread " + Thread.currentThread());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印失败信息
     */
    public static void logFailure(String reason) {
        // Not wrapped in try/catch; a null reason prints as "null" through string concatenation.
        Log.i("TAG_AdManager", "失败：" + reason);
    }
}
