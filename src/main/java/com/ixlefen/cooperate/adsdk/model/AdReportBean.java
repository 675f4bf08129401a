/*
 * Builds and sends one ad statistics event. A Builder collects the position id, stat type and
 * string map into a StatPrams holder, and build copies those three values into a new AdReportBean.
 * commit then turns the stat type and position id into an event id and passes it, with the map, to
 * the stat call. The setters can change the values between build and commit, because commit reads
 * the fields at the time it is called.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.monitor.RdmServiceHelper;

import java.util.Map;

public class AdReportBean extends BaseGsonBean
{
    private int mStatType;
    private String mPositionId;
    private Map<String, String> mStatMap;

    // 按上报类型拼接统计事件id，未知类型返回null
    private String buildStatId(int statType)
    {
        // Each known type gives a fixed prefix followed by mPositionId. For example, type 2333
        // with position "1001" gives "ad_click_1001". A null position is joined by string
        // concatenation as the text "null".
        switch (statType)
        {
            // The default label comes first but is used only when no case matches, so the order of
            // the labels does not change the result.
            default:
                return null;
            case 1111:
                return "ad_fail_" + mPositionId;
            case 8888:
                return "ad_click_callback_" + mPositionId;
            case 2333:
                return "ad_click_" + mPositionId;
            case 7777:
                return "ad_shown_callback_" + mPositionId;
            case 3233:
                return "ad_shown_" + mPositionId;
            case 9114:
                return "ad_skip_" + mPositionId;
            case 4444:
                return "ad_request_" + mPositionId;
            case 5555:
                return "ad_return_" + mPositionId;
            case 6666:
                return "ad_time_" + mPositionId;
            case 9000:
                return "ad_download_" + mPositionId;
            case 9001:
                return "ad_download_success_" + mPositionId;
            case 9002:
                return "ad_install_" + mPositionId;
            case 9004:
                return "ad_installFail_" + mPositionId;
            case 9003:
                return "ad_jilishown_" + mPositionId;
            case 9100:
                return "ad_biddingWin_" + mPositionId;
            case 9101:
                return "ad_biddingLoss_" + mPositionId;
            case 9102:
                return "initialize_ADtimeConsuming_" + mPositionId;
            case 9103:
                return "request_ADtimeConsuming_" + mPositionId;
            case 9104:
                return "return_ADtimeConsuming_" + mPositionId;
        }
    }

    public void commit()
    {
        // The event id is built at this moment from the current fields, so an unknown stat type
        // passes a null id along with the map.
        RdmServiceHelper.stat(buildStatId(mStatType), mStatMap);
    }

    public String getPositionId()
    {
        return mPositionId;
    }

    public Map<String, String> getStatMap()
    {
        return mStatMap;
    }

    public int getStatType()
    {
        return mStatType;
    }

    public void setPositionId(String positionId)
    {
        mPositionId = positionId;
    }

    public void setStatMap(Map<String, String> statMap)
    {
        mStatMap = statMap;
    }

    public void setStatType(int statType)
    {
        mStatType = statType;
    }

    public static class Builder extends BaseGsonBean
    {
        /**
         * Each Builder owns one StatPrams. Calling build twice gives two beans that share the same
         * map reference. Because the constructor copies the fields, setting values after build
         * does not change beans already built.
         */
        private StatPrams params = new StatPrams();

        public Builder setPositionId(String positionId)
        {
            params.mPositionId = positionId;
            return this;
        }

        public AdReportBean build()
        {
            return new AdReportBean(params);
        }

        public Builder setStatMap(Map<String, String> statMap)
        {
            params.mStatMap = statMap;
            return this;
        }

        public Builder setStatType(int statType)
        {
            params.mStatType = statType;
            return this;
        }
    }

    public static class StatPrams extends BaseGsonBean
    {
        public String mPositionId;
        public Map<String, String> mStatMap;
        public int mStatType;

        /**
         * The private constructor means only code inside AdReportBean, such as the Builder, can
         * create a StatPrams.
         */
        private StatPrams()
        {
        }
    }

    /**
     * The map is copied by reference, so later changes to that map appear in this bean's report.
     */
    public AdReportBean(StatPrams adReportBuilder)
    {
        mPositionId = adReportBuilder.mPositionId;
        mStatType = adReportBuilder.mStatType;
        mStatMap = adReportBuilder.mStatMap;
    }
}
