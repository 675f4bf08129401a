/*
 * Models an ad response as nested Gson beans: a top-level result code and a list of ads. Each ad
 * carries a link, image materials, a style, a pair of time bounds and tracking events. Gson fills
 * fields by their names, so JSON keys must match the field names rather than the getter names.
 * Every accessor stores or returns its value unchanged, and setters keep the list references they
 * are given. Fields whose keys are absent from the JSON keep Java defaults, so lists and nested
 * objects can be null.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.google.gson.annotations.JsonAdapter;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.ixlefen.cooperate.adsdk.jsonadapter.JsonObjectToStringDeserialize;

import java.util.List;

/**
 * 广告返回结果信息
 */
public class ZtAdResponseBean extends BaseGsonBean {

    /**
     * The result code is stored as received; this class gives no meaning to any value.
     */
    private int code;
    /**
     * Null when the response has no ads key, so an absent list and an empty list are not the same
     * here.
     */
    private List<ZtAdBean> ads;

    public List<ZtAdBean> getAds() {
        return ads;
    }

    public int getCode() {
        return code;
    }

    public void setAds(List<ZtAdBean> ads) {
        this.ads = ads;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class ZtAdBean extends BaseGsonBean {
        private long id;
        private Link link;
        private List<Material> materials;
        @JsonAdapter(JsonObjectToStringDeserialize.class)
        private String rule;
        private Style style;
        private Time time;
        /**
         * The JSON key is "trackings", the field name, even though the accessors are named
         * getTracking and setTracking.
         */
        private List<Tracking> trackings;

        public long getId() {
            return id;
        }

        public Link getLink() {
            return link;
        }

        public List<Material> getMaterials() {
            return materials;
        }

        public String getRule() {
            return rule;
        }

        public Style getStyle() {
            return style;
        }

        public Time getTime() {
            return time;
        }

        public List<Tracking> getTracking() {
            return trackings;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLink(Link link) {
            this.link = link;
        }

        public void setMaterials(List<Material> materials) {
            this.materials = materials;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public void setTime(Time time) {
            this.time = time;
        }

        public void setTracking(List<Tracking> tracking) {
            this.trackings = tracking;
        }

        /**
         * Holds two long bounds exactly as received. Nothing here checks that greaterEqual is
         * below less, or states their unit.
         */
        public static class Time extends BaseGsonBean {

            private long greaterEqual;
            private long less;

            public long getGreaterEqual() {
                return greaterEqual;
            }

            public long getLess() {
                return less;
            }

            public void setGreaterEqual(long greaterEqual) {
                this.greaterEqual = greaterEqual;
            }

            public void setLess(long less) {
                this.less = less;
            }
        }

        /**
         * Pairs one int event code with its list of URLs. The list may be null when the key is
         * absent, or empty.
         */
        public static class Tracking extends BaseGsonBean {
            private int event;
            private List<String> urls;

            public int getEvent() {
                return event;
            }

            public List<String> getUrls() {
                return urls;
            }

            public void setEvent(int event) {
                this.event = event;
            }

            public void setUrls(List<String> urls) {
                this.urls = urls;
            }
        }

        /**
         * Holds a primary type and URL alongside a fallback type and URL. This class stores both
         * pairs and does not choose between them.
         */
        public static class Link extends BaseGsonBean {
            private int fallbackType;
            private String fallbackUrl;
            private int type;
            private String url;

            public int getFallbackType() {
                return fallbackType;
            }

            public String getFallbackUrl() {
                return fallbackUrl;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public void setFallbackType(int fallbackType) {
                this.fallbackType = fallbackType;
            }

            public void setFallbackUrl(String fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Width and height are floats, so fractional sizes from the JSON are kept. Because of the
         * night flag, one ad's material list can hold entries that differ only in that flag.
         */
        public static class Material extends BaseGsonBean {
            private float height;
            private boolean night;
            private String url;
            private float width;

            public float getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }

            public float getWidth() {
                return width;
            }

            public boolean isNight() {
                return night;
            }

            public void setHeight(float height) {
                this.height = height;
            }

            public void setNight(boolean night) {
                this.night = night;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(float width) {
                this.width = width;
            }
        }

        public static class Style extends BaseGsonBean {

            /**
             * Style has no no-argument constructor, so Gson creates it without running this
             * constructor and then sets id and spec from the JSON. The constructor serves code
             * that builds a Style directly.
             */
            public Style(int id, int spec) {
                this.id = id;
                this.spec = spec;
            }

            private int id;
            private int spec;

            public int getId() {
                return id;
            }

            public int getSpec() {
                return spec;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSpec(int spec) {
                this.spec = spec;
            }
        }
    }

}
