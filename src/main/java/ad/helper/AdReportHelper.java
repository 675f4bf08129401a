/*
 * Builds ad statistics for stages of an ad request and sends them: load, bidding failure, error,
 * click, action, display, duration, finish, request result and initialization. createStatMap
 * gathers the standard fields from an AdRequestParam and the chosen strategy, leaves out empty
 * values, and sends the map at once through completeAndSend. The report methods then add their own
 * keys and pass the same map to commitReport with a fixed stat type code. commitReport sends the
 * map through AdStatReporter again and then commits it as an AdReportBean. The build methods
 * return the map to the caller instead of committing it.
 */
package ad.helper;

import android.text.TextUtils;

import com.qq.reader.adv.AdStatReporter;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdReportBean;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad report helper
 */
public class AdReportHelper {

    /**
     * Passes the map to AdStatReporter keyed by positionId, filling ext1 first if it is blank, and
     * then commits it as an AdReportBean with statType. The map is changed in place and must be
     * non-null. A positionId that is not a number only skips the AdStatReporter step, because
     * sendStat swallows the parse error; the commit still happens.
     */
    public static void commitReport(String positionId, Map<String, String> statMap, int statType) {
        completeAndSend(positionId, statMap);
        // The commit runs after the send, so the AdReportBean gets the map with ext1 already
        // filled.
        new AdReportBean.Builder()
                .setPositionId(positionId)
                .setStatType(statType)
                .setStatMap(statMap)
                .build()
                .commit();
    }

    /**
     * Fills in "ext1" when it is missing, then sends the stat data.
     */
    public static void completeAndSend(String adId, Map<String, String> params) {
        // isEmpty treats a missing key and an empty value alike, so an ext1 the caller set is kept
        // and only a blank one gets the network type name. params must be non-null because get is
        // called on it directly.
        if (TextUtils.isEmpty(params.get("ext1"))) {
            params.put("ext1", NetworkStatusUtils.getNetworkTypeName());
        }
        sendStat(adId, params);
    }

    /**
     * Send ad stat data
     */
    public static void sendStat(String adId, Map<String, String> params) {
        try {
            // adId must parse as a long. A null or non-numeric id throws NumberFormatException,
            // which is caught below, so nothing reaches AdStatReporter and the caller sees no
            // error.
            AdStatReporter.getInstance().report(Long.parseLong(adId), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a bidding failure with stat type 9101 for the position held in adRequestParam. If
     * either input is null, nothing is reported.
     */
    public static void reportBiddingFail(AdRequestParam adRequestParam,
                                         AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                         String extraFlag, String ixlefenUserId, String errorCode) {
        if (strategiesBean == null || adRequestParam == null) {
            return;
        }
        String requestId = adRequestParam.getRequestId();
        String ixlefenPositionId = String.valueOf(adRequestParam.getAdPosition());
        String ixlefenBookId = adRequestParam.getBookId();
        String sdkPositionId = strategiesBean.getPosid();
        String adValue = getBiddingPrice(adRequestParam, strategiesBean);
        String strategyId = strategiesBean.getId() + "";

        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());

        // Arguments are positional: extraFlag becomes adtype, the book id becomes did, the
        // getBiddingPrice result becomes bidding and ixlefenUserId becomes ad_value.
        Map<String, String> statMap = createStatMap(ixlefenPositionId, null, extraFlag, appId, sdkPositionId, strategyId,
                ixlefenBookId, requestId, adValue, ixlefenUserId);
        // biddingfail_code is added only for a non-empty code. createStatMap has already sent the
        // base fields, so this key goes out only in the commitReport send.
        if (!TextUtils.isEmpty(errorCode)) {
            statMap.put("biddingfail_code", errorCode);
        }
        commitReport(ixlefenPositionId + "", statMap, 9101);
    }

    /**
     * Reports an ad load with stat type 9100, using the same field layout as reportBiddingFail but
     * with no error code. Returns early if either input is null.
     */
    public static void reportAdLoad(AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                    String extraFlag, String ixlefenUserId) {
        if (strategiesBean == null || adRequestParam == null) {
            return;
        }
        String requestId = adRequestParam.getRequestId();
        String ixlefenPositionId = String.valueOf(adRequestParam.getAdPosition());
        String ixlefenBookId = adRequestParam.getBookId();
        String sdkPositionId = strategiesBean.getPosid();
        String adValue = getBiddingPrice(adRequestParam, strategiesBean);
        String strategyId = strategiesBean.getId() + "";

        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());

        Map statMap = createStatMap(ixlefenPositionId, null, extraFlag, appId, sdkPositionId, strategyId,
                ixlefenBookId, requestId, adValue, ixlefenUserId);
        commitReport(ixlefenPositionId + "", statMap, 9100);
    }

    /**
     * Reports an ad error with stat type 1111 under the id passed in, not the position from
     * adRequestParam. Only strategiesBean is checked for null, so adRequestParam must be non-null.
     */
    public static void reportAdError(long ixlefenId, AdRequestParam adRequestParam,
                                     AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean, String errcode, String errmsg) {
        if (strategiesBean == null) {
            return;
        }
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String sdkPositionId = strategiesBean.getPosid();
        String strategyId = String.valueOf(strategiesBean.getId());
        String requestId = adRequestParam.getRequestId();
        String adValue = getBiddingPrice(adRequestParam, strategiesBean);
        // ext is passed as "", so completeAndSend fills "ext1" with the network type. ixlefenId is
        // reported as the ad id.
        Map statMap = createStatMap("" + ixlefenId, "", "", appId, sdkPositionId, strategyId, adRequestParam.getBookId(), requestId, adValue, "");
        // errcode and errmsg are each added only when non-empty, so an error with a code but no
        // message reports only the code.
        if (!TextUtils.isEmpty(errcode)) {
            statMap.put("errcode", errcode);
        }
        if (!TextUtils.isEmpty(errmsg)) {
            statMap.put("errmsg", errmsg);
        }
        commitReport(String.valueOf(ixlefenId), statMap, 1111);
    }

    /**
     * Reports a click with stat type 4444, using the book id as did. adtype and ad_value are left
     * out because createStatMap skips null and empty values.
     */
    public static void reportAdClick(AdRequestParam adRequestParam,
                                     AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean) {
        if (strategiesBean == null || adRequestParam == null) {
            return;
        }
        String extParams = adRequestParam.getBookId();
        String requestId = adRequestParam.getRequestId();
        long ixlefenId = adRequestParam.getAdPosition();
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String sdkPositionId = strategiesBean.getPosid();
        String strategyId = String.valueOf(strategiesBean.getId());
        String adValue = getBiddingPrice(adRequestParam, strategiesBean);
        Map statMap = createStatMap(String.valueOf(ixlefenId), null, null, appId, sdkPositionId, strategyId, extParams,
                requestId, adValue, "");
        commitReport(String.valueOf(ixlefenId), statMap, 4444);
    }

    /**
     * Reports an ad action with stat type 5555, with adSdkType as adtype and ixlefenUserId as
     * ad_value. Only strategie is null-checked, so adRequestParam must be non-null.
     */
    public static void reportAdAction(AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean.StrategiesBean strategie,
                                      String adSdkType, String ixlefenUserId) {
        if (strategie == null) {
            return;
        }
        String requestId = adRequestParam.getRequestId();
        long ixlefenId = adRequestParam.getAdPosition();
        String ixlefenBookId = adRequestParam.getBookId();
        String appId = AdManager.getInstance().getAdClassName(strategie.getPlatform());
        String sdkPositionId = strategie.getPosid();
        String strategyId = strategie.getId() + "";
        String adValue = getBiddingPrice(adRequestParam, strategie);
        Map statMap = createStatMap(String.valueOf(ixlefenId), null, adSdkType,
                appId, sdkPositionId, strategyId, ixlefenBookId, requestId, adValue, ixlefenUserId);
        commitReport(ixlefenId + "", statMap, 5555);
    }

    /**
     * Commits a map the caller built, with stat type 2333, using requestId where other reports use
     * the position id. A request id that is not numeric only skips the AdStatReporter send.
     */
    public static void reportAdTrack(String requestId, Map<String, String> map) {
        commitReport(requestId, map, 2333);
    }

    /**
     * Works like reportAdTrack but uses stat type 7777.
     */
    public static void reportAdCacheStat(String requestId, Map<String, String> map) {
        commitReport(requestId, map, 7777);
    }

    /**
     * Reports a duration with stat type 6666. adRequestParam must be non-null because only the
     * strategy is checked.
     */
    public static void reportDuration(long ixlefenPosition, AdRequestParam adRequestParam,
                                      AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                      String adType, long time) {
        if (strategiesBean == null) {
            return;
        }
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String sdkPositionId = strategiesBean.getPosid();
        String strategyId = String.valueOf(strategiesBean.getId());
        String adValue = getBiddingPrice(adRequestParam, strategiesBean);
        Map statMap = createStatMap(String.valueOf(ixlefenPosition), null, adType,
                appId, sdkPositionId, strategyId, adRequestParam.getBookId(),
                adRequestParam.getRequestId(), adValue, "");
        // time is added after createStatMap has sent the map, so only the commitReport send
        // carries it.
        statMap.put("time", time + "");
        commitReport(ixlefenPosition + "", statMap, 6666);
    }

    /**
     * Same layout as reportDuration with stat type 9003. finish is stored as a decimal string, so
     * 1 becomes "1".
     */
    public static void reportFinish(long ixlefenPosition, AdRequestParam adRequestParam,
                                    AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                    String adType, int finish) {
        if (strategiesBean == null) {
            return;
        }
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String sdkPositionId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";
        String adValue = getBiddingPrice(adRequestParam, strategiesBean);
        Map statMap = createStatMap(String.valueOf(ixlefenPosition), null, adType,
                appId, sdkPositionId, strategyId, adRequestParam.getBookId(),
                adRequestParam.getRequestId(), adValue, "");
        statMap.put("finish", finish + "");
        commitReport(ixlefenPosition+ "", statMap, 9003);
    }

    /**
     * Commits a map the caller built, with stat type 8888, under the given position id.
     */
    public static void reportAdNotify(String ixlefenPositionId, Map<String, String> statMap) {
        commitReport(ixlefenPositionId, statMap, 8888);
    }

    /**
     * Commits a map the caller built, with stat type 9114, under the given position id.
     */
    public static void reportAdFallback(String ixlefenPositionId, Map<String, String> statMap) {
        commitReport(ixlefenPositionId, statMap, 9114);
    }

    /**
     * Builds a complete stat HashMap for the given parameters.
     */
    public static HashMap<String, String> buildStatMap(
            long ixlefenId,
            AdRequestParam adRequestParam,
            AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
            String extParams) {
        // A null strategy gives an empty map rather than null, unlike buildStatParams.
        // adRequestParam must be non-null.
        if (strategiesBean == null) {
            return new HashMap<>();
        }

        String requestId = adRequestParam.getRequestId();
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String sdkPositionId = strategiesBean.getPosid();
        String strategyId = String.valueOf(strategiesBean.getId());
        String adValue = getBiddingPrice(adRequestParam, strategiesBean);

        // The cast holds because createStatMap always builds a HashMap. Building the map also
        // sends it once, with extParams as did and with no adtype or ad_value.
        return (HashMap<String, String>) createStatMap(
                ixlefenId + "",
                null,
                null,
                appId,
                sdkPositionId,
                strategyId,
                extParams,
                requestId,
                adValue,
                ""
        );
    }

    /**
     * Builds a stat HashMap for app download ads.
     */
    public static HashMap<String, String> buildDownloadParams(AppDownloadAdBean downloadAdBean) {
        // A null bean gives an empty map, and nothing is sent.
        if (downloadAdBean == null) {
            return new HashMap<>();
        }
        try {
            // adtype is passed empty and so is left out. The bean's bidding strategy fills
            // bidding, its bidding price fills ad_value, and createStatMapForPlatform turns its
            // platform into an app id.
            return (HashMap<String, String>) createStatMapForPlatform(
                    downloadAdBean.getYwPosId(),
                    downloadAdBean.getPlatform(),
                    downloadAdBean.getStrategyPosId(),
                    downloadAdBean.getStrategyId() + "",
                    "",
                    downloadAdBean.getYwBookId(),
                    downloadAdBean.getYwRequestId(),
                    downloadAdBean.getYwBiddingStrategy(),
                    downloadAdBean.getYwBiddingPrice()
            );
        } catch (Exception e) {
            // Any exception while reading the bean or building the map gives an empty map, so this
            // method never returns null.
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Returns the strategy's bidding strategy as a string in bidding mode, or an empty string otherwise.
     */
    public static String getBiddingPrice(AdRequestParam adRequestParam,
                                         AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean) {
        // adRequestParam must be non-null. Example: bidding mode 1 with bidding strategy 2 returns
        // "2". Any other mode, a null strategy or null properties gives "", which createStatMap
        // then leaves out of the map.
        if (adRequestParam.getBiddingMode() == 1 && strategiesBean != null) {
            if (strategiesBean.getStrategyProperties() != null) {
                return String.valueOf(strategiesBean.getStrategyProperties().getBiddingStrategy());
            }
        }
        return "";
    }

    /**
     * Maps the ad type code to the value stored in "ext1".
     */
    public static String mapStrategyType(String adType) {
        // The null check comes first because switching on a null String throws
        // NullPointerException. Example: "3" maps to "7", while "1" or any unlisted code gives
        // null. createStatMap skips that null, so completeAndSend fills ext1 with the network type
        // instead.
        if (adType == null) {
            return null;
        }
        String mapped = null;
        switch (adType) {
            case "2":
                mapped = String.valueOf(1);
                break;
            case "3":
                mapped = String.valueOf(7);
                break;
            case "4":
                mapped = String.valueOf(8);
                break;
        }
        return mapped;
    }

    /**
     * Builds a stat map with the standard fields; the map is also sent right away.
     */
    public static Map<String, String> createStatMap(
            String adId, String ext, String adType, String appId,
            String posId, String strategyId, String did,
            String requestId, String bidding, String adValue) {
        // Each key is added only when its value is non-empty, so a null or "" argument leaves the
        // key out instead of storing a blank.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(adId)) {
            params.put("fd_adid", adId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext1", ext);
        }
        if (!TextUtils.isEmpty(adType)) {
            params.put("adtype", adType);
        }
        if (!TextUtils.isEmpty(appId)) {
            params.put("appid", appId);
        }
        if (!TextUtils.isEmpty(posId)) {
            params.put("posid", posId);
        }
        if (!TextUtils.isEmpty(strategyId)) {
            params.put("strategyid", strategyId);
        }
        if (!TextUtils.isEmpty(did)) {
            params.put("did", did);
        }
        if (!TextUtils.isEmpty(requestId)) {
            params.put("request_id", requestId);
        }
        if (!TextUtils.isEmpty(bidding)) {
            params.put("bidding", bidding);
        }
        if (!TextUtils.isEmpty(adValue)) {
            params.put("ad_value", adValue);
        }
        // ext1 is filled here when ext was empty. Keys a caller adds later are sent only if the
        // caller passes the map on again, as the report methods do through commitReport.
        completeAndSend(adId, params);
        return params;
    }

    /**
     * Builds a stat map, resolving the app id from the platform.
     */
    public static Map<String, String> createStatMapForPlatform(
            long adId, int platform, String posId,
            String strategyId, String adType, String did,
            String requestId, String bidding, String adValue) {
        // ext is passed as null, so ext1 always ends up holding the network type name.
        String appId = AdManager.getInstance().getAdClassName(platform);
        return createStatMap(String.valueOf(adId), null, adType, appId, posId, strategyId, did, requestId, bidding,
                adValue);
    }

    /**
     * Commits a map the caller built, with stat type 3233, under the given position id.
     */
    public static void reportAdRequest(String ixlefenPositionId, Map<String, String> statMap) {
        commitReport(ixlefenPositionId, statMap, 3233);
    }

    /**
     * Builds and sends a stat map with ixlefenUserId as did and no ad_value. Returns null, not an
     * empty map, when either input is null.
     */
    public static Map<String, String> buildStatParams(long ixlefenId, AdRequestParam adRequestParam,
                                                      AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                                      String adType, String ixlefenUserId) {
        if (strategiesBean == null || adRequestParam == null) {
            return null;
        }
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        return createStatMap(String.valueOf(ixlefenId), null, adType,
                appId, posId, strategyId, ixlefenUserId, adRequestParam.getRequestId(),
                getBiddingPrice(adRequestParam, strategiesBean), "");
    }

    /**
     * Like buildStatParams, but valueParam becomes ad_value. String.valueOf turns a null
     * valueParam into the text "null", which is non-empty and so gets stored.
     */
    public static Map<String, String> buildStatParamsWithValue(long ixlefenId, AdRequestParam adRequestParam,
                                                               AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                                               String adType, String ixlefenUserId, String valueParam) {
        if (strategiesBean == null || adRequestParam == null) {
            return null;
        }
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        return createStatMap(
                String.valueOf(ixlefenId), null, adType,
                appId, posId, strategyId, ixlefenUserId, adRequestParam.getRequestId(),
                getBiddingPrice(adRequestParam, strategiesBean), String.valueOf(valueParam));
    }

    /**
     * Only strategiesBean is null-checked, so adRequestParam must be non-null.
     */
    public static Map<String, String> buildStatParamsWithCacheBackground(long ixlefenId, AdRequestParam adRequestParam,
                                                                         AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                                                         String adType, String ixlefenUserId,
                                                                         String valueParam, String cacheStatus,
                                                                         String backgroundStatus) {
        if (strategiesBean == null) {
            return null;
        }
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posid = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        Map<String, String> params = createStatMap(
                String.valueOf(ixlefenId), null, adType, appId, posid, strategyId,
                ixlefenUserId, adRequestParam.getRequestId(),
                getBiddingPrice(adRequestParam, strategiesBean), valueParam);

        // cache and background are added after createStatMap has already sent the map. They appear
        // only in the returned map, and only when non-empty.
        if (!TextUtils.isEmpty(cacheStatus)) {
            params.put("cache", cacheStatus);
        }
        if (!TextUtils.isEmpty(backgroundStatus)) {
            params.put("background", backgroundStatus);
        }
        return params;
    }

    /**
     * Has no null checks, so adRequestParam and strategiesBean must both be non-null. adType goes
     * to adtype and its mapStrategyType value goes to ext1; for example "4" gives adtype "4" and
     * ext1 "8".
     */
    public static Map<String, String> buildTypedStatParams(long ixlefenId, AdRequestParam adRequestParam,
                                                           AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                                           String adType, String ixlefenUserId) {
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        String mappedType = mapStrategyType(adType);
        String requestId = adRequestParam.getRequestId();
        return createStatMap(
                String.valueOf(ixlefenId), mappedType, adType, appId, posId, strategyId,
                ixlefenUserId, requestId, getBiddingPrice(adRequestParam, strategiesBean), "");
    }

    /**
     * Builds the same map as buildTypedStatParams from the same inputs, with the same non-null
     * requirements.
     */
    public static Map<String, String> buildMappedStatParams(long ixlefenId, AdRequestParam adRequestParam,
                                                            AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                                            String adType, String ixlefenUserId) {
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        String mappedType = mapStrategyType(adType);
        String requestId = adRequestParam.getRequestId();
        return createStatMap(
                String.valueOf(ixlefenId), mappedType, adType, appId, posId, strategyId,
                ixlefenUserId, requestId, getBiddingPrice(adRequestParam, strategiesBean), "");
    }

    /**
     * Like buildTypedStatParams, with valueParam stored as ad_value when it is non-empty.
     */
    public static Map<String, String> buildTypedStatParamsWithValue(long ixlefenId, AdRequestParam adRequestParam,
                                                                    AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                                                    String adType, String ixlefenUserId, String valueParam) {
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        String mappedType = mapStrategyType(adType);
        String requestId = adRequestParam.getRequestId();
        return createStatMap(
                String.valueOf(ixlefenId), mappedType, adType, appId, posId, strategyId,
                ixlefenUserId, requestId, getBiddingPrice(adRequestParam, strategiesBean), valueParam);
    }

    /**
     * Reports a shown ad with stat type 9104 for the position held in adRequestParam. Returns
     * early if either input is null.
     */
    public static void reportAdShown(AdRequestParam adRequestParam,
                                     AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                     String adType, long timeParam, long elapsedParam,
                                     long currentTime, int adCount) {
        if (strategiesBean == null || adRequestParam == null) {
            return;
        }
        long ixlefenId = adRequestParam.getAdPosition();
        String ixlefenBookId = adRequestParam.getBookId();
        String requestId = adRequestParam.getRequestId();
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        Map statMap = createStatMap(String.valueOf(ixlefenId), null, null, appId, posId, strategyId, ixlefenBookId, requestId, getBiddingPrice(adRequestParam, strategiesBean), "");
        // These keys are added after createStatMap has sent the map, so they go out only through
        // commitReport. String.valueOf turns a null adType into "null" for hierarchy.
        statMap.put("time_consuming", String.valueOf(timeParam));
        statMap.put("hierarchy", String.valueOf(adType));

        statMap.put("return_time", String.valueOf(elapsedParam));
        statMap.put("shown_time", String.valueOf(currentTime));
        statMap.put("shown_status", String.valueOf(adCount));
        commitReport(String.valueOf(ixlefenId), statMap, 9104);
    }

    /**
     * Reports a request result with stat type 9103, adding timing, status and error keys to the
     * standard fields.
     */
    public static void reportRequestResult(AdRequestParam adRequestParam,
                                           AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean, String str,
                                           long timeParam, long requestTimestamp,
                                           long returnTimestamp, int value,
                                           int errCode, String reportMsg) {
        if (strategiesBean == null || adRequestParam == null) {
            return;
        }
        long ixlefenId = adRequestParam.getAdPosition();
        String ixlefenBookId = adRequestParam.getBookId();
        String requestId = adRequestParam.getRequestId();
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";


        Map statMap = createStatMap(String.valueOf(ixlefenId), null, null, appId, posId, strategyId,
                ixlefenBookId, requestId, getBiddingPrice(adRequestParam, strategiesBean), "");
        statMap.put("time_consuming", String.valueOf(timeParam));
        statMap.put("hierarchy", String.valueOf(str));

        statMap.put("return_status", String.valueOf(value));
        statMap.put("request_time", String.valueOf(requestTimestamp));
        statMap.put("return_time", String.valueOf(returnTimestamp));
        // Unlike reportAdError, errcode is always added, 0 included, and errmsg is stored as
        // given, even when null or empty.
        statMap.put("errcode", String.valueOf(errCode));
        statMap.put("errmsg", reportMsg);
        commitReport(String.valueOf(ixlefenId), statMap, 9103);
    }

    /**
     * Reports initialization with stat type 9102, storing hierarchy, time_consuming and
     * initialize_status as decimal strings.
     */
    public static void reportInitialization(AdRequestParam adRequestParam,
                                            AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean,
                                            int hierarchy, long timeConsuming, int initStatus) {
        if (strategiesBean == null || adRequestParam == null) {
            return;
        }
        long ixlefenId = adRequestParam.getAdPosition();
        String ixlefenBookId = adRequestParam.getBookId();
        String requestId = adRequestParam.getRequestId();
        String appId = AdManager.getInstance().getAdClassName(strategiesBean.getPlatform());
        String posId = strategiesBean.getPosid();
        String strategyId = strategiesBean.getId() + "";

        Map statParams = createStatMap(String.valueOf(ixlefenId), null, null, appId, posId, strategyId, ixlefenBookId, requestId, getBiddingPrice(adRequestParam, strategiesBean), "");
        statParams.put("time_consuming", String.valueOf(timeConsuming));
        statParams.put("hierarchy", String.valueOf(hierarchy));
        statParams.put("initialize_status", String.valueOf(initStatus));
        commitReport(String.valueOf(ixlefenId), statParams, 9102);
    }

}
