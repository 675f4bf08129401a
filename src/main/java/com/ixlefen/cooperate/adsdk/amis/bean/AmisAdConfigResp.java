/*
 * Gson beans for the Amis ad configuration response: a status code, a message, and data holding
 * global platform strategies and per-position settings. Each Position lists candidate Platforms,
 * and each Platform lists its Styles and optional trace identifiers. The properties fields are
 * read through JsonObjectToStringDeserialize and stay strings for callers to parse. Every class
 * here is Serializable as well as a Gson bean.
 */
package com.ixlefen.cooperate.adsdk.amis.bean;

import com.google.gson.annotations.JsonAdapter;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.ixlefen.cooperate.adsdk.jsonadapter.JsonObjectToStringDeserialize;
import com.ixlefen.cooperate.adsdk.model.AdPlatfomBean;

import java.io.Serializable;
import java.util.List;

//Amis广告配置接口 响应体
public class AmisAdConfigResp extends BaseGsonBean implements Serializable {

    public int code;
    public String message;
    public Data data;

    @Override
    public String toString() {
        // data can be null, so platforms and positions print as null instead of throwing a
        // NullPointerException.
        return "AmisAdConfigResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", platforms=" + (data == null ? null : data.platforms) +
                ", positions=" + (data == null ? null : data.positions) +
                '}';
    }


    public static class Data extends BaseGsonBean implements Serializable {
        //全局 广告配置管理策略实体(Platform)列表
        public List<AdPlatfomBean> platforms;
        //代码位Code-具体配置的列表
        public List<Position> positions;

    }

    /**
     * id is a long, the same type as the Long ids the request's positions list carries.
     */
    public static class Position extends BaseGsonBean implements Serializable {

        public long id;
        public int expire;
        public int strategy;
        public List<Platform> platforms;
        //附加信息
        @JsonAdapter(JsonObjectToStringDeserialize.class)
        public String properties;

        @Override
        public String toString() {
            return "Position [id=" + id + ", expire=" + expire + ", strategy=" + strategy + ", platforms=" + platforms + ", properties=" + properties + "]";
        }

        /**
         * The int platform field here is a code, separate from the AdPlatfomBean list held in
         * Data.
         */
        public static class Platform extends BaseGsonBean implements Serializable {
            public int score;
            public int platform;
            public String position;//广告代码位

            public List<Style> styles;
            @JsonAdapter(JsonObjectToStringDeserialize.class)
            public String properties;
            public ExtBean ext;

            @Override
            public String toString() {
                // ext is left out, so trace data never appears in this log text.
                return "Platform [score=" + score + ", platform=" + platform + ", position=" + position + ", styles=" + styles + ", properties=" + properties + "]";
            }

            public static class Style extends BaseGsonBean implements Serializable {
                public int style;
                public long match;
                public StyleExt ext;

                @Override
                public String toString() {
                    return "Style [match=" + match + ", style=" + style + ", ext " + ext+"]";
                }

                public static class StyleExt extends BaseGsonBean implements Serializable {
                    //广告预期的宽度
                    public int width;
                    //广告预期高度
                    public int height;

                    @Override
                    public String toString() {
                        return "StyleExt{" +
                                "width=" + width +
                                ", height=" + height +
                                '}';
                    }
                }
            }


            public  static class ExtBean extends BaseGsonBean implements Serializable {
                public TraceBean trace;//观测数据相关
            }

            /**
             * All fields are ints, so any key missing from the JSON leaves the value 0 after Gson
             * parsing.
             */
            public static class TraceBean extends BaseGsonBean implements Serializable {
                public int product;
                public int platformPosition;
                public int platform;
                public int position;
                public int positionTargeting;
                public int positionTargetingItem;
            }
        }
    }
}
