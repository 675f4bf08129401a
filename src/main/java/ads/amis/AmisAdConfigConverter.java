/*
 * Turns the JSON body of an amis ad-config reply into the app's AdConfigDataResponse bean tree,
 * and builds the network task that fetches that reply. parseResponse deserializes the text into
 * AmisAdConfigResp, copies the code and platforms, then maps each non-null position to a
 * PositionsBean. Each position's strategies come from buildStrategies, which turns every non-null
 * platform into a StrategiesBean, using buildStyles for its styles and getIntProperty for three
 * numeric limits. A parse failure is logged and swallowed, so the caller still gets the response
 * object, filled only up to the step that failed.
 */
package ads.amis;

import android.text.TextUtils;

import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.amis.AmisAdConfigDataRequest;
import com.ixlefen.cooperate.adsdk.amis.GetAmisAdConfigDataTask;
import com.ixlefen.cooperate.adsdk.amis.bean.AmisAdConfigResp;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.StrategyProperties;

import java.util.ArrayList;
import java.util.List;

import ads.ProtocolRequester;

import json.JsonParser;

import org.json.JSONObject;

/**
 * 把amis的返回分拣成原来的javabean
 */
public class AmisAdConfigConverter implements ProtocolRequester<AmisAdConfigDataRequest, AdConfigDataResponse> {

    /**
     * Pairs the request with the listener in a GetAmisAdConfigDataTask, which the caller receives
     * as a ReaderProtocolJSONTask to run.
     */
    @Override
    public ReaderProtocolJSONTask buildRequest(AmisAdConfigDataRequest request, NetTaskListener callback) {
        return new GetAmisAdConfigDataTask(callback, request);
    }

    @Override
    public AdConfigDataResponse parseResponse(String json) {
        AdConfigDataResponse adConfigDataResponse = new AdConfigDataResponse();
        // Null or empty text skips parsing entirely, so the caller gets a freshly constructed,
        // unfilled AdConfigDataResponse.
        if (!TextUtils.isEmpty(json)) {
            try {
                AmisAdConfigResp amis = JsonParser.fromJson(json, AmisAdConfigResp.class);
                // If the parsed object or its data part is null, the dereference throws inside the
                // try and is caught, leaving the code and/or platforms unset.
                adConfigDataResponse.setCode(amis.code);
                adConfigDataResponse.setPlatforms(amis.data.platforms);
                // When the reply has no positions, positions stays unset rather than becoming an
                // empty list.
                if (amis.data.positions != null && amis.data.positions.size() > 0) {
                    List<AdConfigDataResponse.PositionsBean> positionsBeans = new ArrayList<>();
                    for (AmisAdConfigResp.Position position : amis.data.positions) {
                        if(position != null) {
                            // The position's properties string is passed down so that
                            // buildStrategies can copy it into every strategy's rule.
                            AdConfigDataResponse.PositionsBean positionsBean =
                                    new AdConfigDataResponse.PositionsBean(position.expire,position.id,null,position.strategy,
                                            buildStrategies(position.platforms,position.properties));
                            positionsBeans.add(positionsBean);
                        }
                    }
                    adConfigDataResponse.setPositions(positionsBeans);
                }
            } catch (Exception e) {
                Log.printErrStackTrace("requestConfigData", e, "", "");
            }
        }
        // This runs for parsed and unparsed results alike, so the log shows exactly what the
        // caller receives.
        Log.d("requestConfigData", "amis build data = " + JsonParser.toJson(adConfigDataResponse));
        return adConfigDataResponse;
    }

    /**
     * Returns one StrategiesBean per non-null platform, in input order; a null or empty list gives
     * an empty list, never null.
     */
    public final List<AdConfigDataResponse.PositionsBean.StrategiesBean> buildStrategies(List<AmisAdConfigResp.Position.Platform> platforms, String positionProperties) {
        List<AdConfigDataResponse.PositionsBean.StrategiesBean> strategiesBeans = new ArrayList<>();
        if (platforms != null && platforms.size() > 0) {
            for (AmisAdConfigResp.Position.Platform platform : platforms) {
                if(platform != null) {
                    AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean
                            = new AdConfigDataResponse.PositionsBean.StrategiesBean();
                    // The id is read from ext.trace.positionTargetingItem and stays unset when
                    // either ext or trace is missing.
                    if (platform.ext != null && platform.ext.trace != null) {
                        strategiesBean.setId(platform.ext.trace.positionTargetingItem);
                    }
                    strategiesBean.setPlatform(platform.platform);
                    strategiesBean.setPosid(platform.position);
                    strategiesBean.setPriority(platform.score);
                    strategiesBean.setStyles(buildStyles(platform.styles));
                    // Rule is cleared first and overwritten only by a non-empty position-level
                    // string, so both null and "" leave the rule null.
                    strategiesBean.setRule(null);
                    if (!TextUtils.isEmpty(positionProperties)) {
                        strategiesBean.setRule(positionProperties);
                    }
                    // The platform's properties JSON is read twice, once as a JSONObject for three
                    // ints and once as StrategyProperties, each in its own try, so a failure in
                    // one doesn't block the other; for example {"quantityLimit":3} gives
                    // quantityLimit 3, clickAdLimit 0 and adShowTime 0.
                    if (!TextUtils.isEmpty(platform.properties)) {
                        try {
                            JSONObject jo = new JSONObject(platform.properties);
                            strategiesBean.setQuantityLimit(getIntProperty(jo, "quantityLimit"));
                            strategiesBean.setClickAdLimit(getIntProperty(jo, "clickAdLimit"));
                            strategiesBean.setAdShowTime(getIntProperty(jo, "adShowTime"));
                        } catch (Exception e) {
                            Log.e("AdmisPlatform ", e + "");
                        }
                        try {
                            StrategyProperties strategyProperties = JsonParser.fromJson(platform.properties, StrategyProperties.class);
                            if (strategyProperties != null) {
                                strategiesBean.setStrategyProperties(strategyProperties);
                            }
                        } catch (Exception e) {
                            Log.e("AdmisPlatform ", e + "");
                        }
                    }
                    strategiesBeans.add(strategiesBean);
                    Log.d("requestConfigData", "amis add strategiesBean = " + JsonParser.toJson(strategiesBean));
                }
            }
        }
        return strategiesBeans;
    }

    /**
     * Maps each non-null style to a StyleBean whose id is style.style; width and height are copied
     * only when ext is present, and null input yields an empty list.
     */
    public final List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> buildStyles(List<AmisAdConfigResp.Position.Platform.Style> styles) {
        List<AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean> styleBeans = new ArrayList<>();
        if (styles != null && styles.size() > 0) {
            for (AmisAdConfigResp.Position.Platform.Style style : styles) {
                if(style != null) {
                    AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean styleBean
                            = new AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean();
                    styleBean.setId(style.style);
                    if(style.ext != null) {
                        styleBean.setHeight(style.ext.height);
                        styleBean.setWidth(style.ext.width);
                    }
                    styleBeans.add(styleBean);
                }
            }
        }
        return styleBeans;
    }

    /**
     * Returns the key's int value, or 0 when the object is null, the key is empty or absent, or
     * getInt fails on a non-numeric value, so a missing key can't be told apart from an explicit
     * 0; org.json also converts a numeric string such as "5" to 5.
     */
    public final int getIntProperty(JSONObject jo, String key) {
        if (jo != null && !TextUtils.isEmpty(key)) {
            try {
                if (jo.has(key)) {
                    return jo.getInt(key);
                }
            } catch (Exception e) {
                Log.e("getIntProperties", e + "");
            }
        }
        return 0;
    }


}
