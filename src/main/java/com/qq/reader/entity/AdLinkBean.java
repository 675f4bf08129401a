package com.qq.reader.entity;

/**
 * One ad of an ad position as the ad server sends it (parsed with Gson): what to show, where a
 * tap leads, until when it runs, and its display and report parameters.
 */
public class AdLinkBean {
    private long id;
    private String title;
    private String content;
    private String resourceUrl;
    private String destUrl;
    private String endTime;
    private ControlParams controlParams;
    private LogParams logParams;
    /** Among the ads of one position, the one with the highest priority shows. */
    private int priority;

    public int getPriority() {
        return priority;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    /** Seconds since the epoch from which the ad may be shown. */
    private long beginTime;

    public long getBeginTime() {
        return beginTime;
    }

    public ControlParams getControlParams() {
        return controlParams;
    }

    public LogParams getLogParams() {
        return logParams;
    }

    /** How the ad is shown: its icon, its stat tag, and whether it is a reward ad (1). */
    public static class ControlParams {
        private String tagId;
        private String iconUrl;
        private int isRewardAd;

        public String getTagId() {
            return tagId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getIsRewardAd() {
            return isRewardAd;
        }
    }

    /** Where the ad came from, sent back with its exposure and click reports. */
    public static class LogParams {
        private int nodeId;
        private String idx;

        public int getNodeId() {
            return nodeId;
        }

        public String getIdx() {
            return idx;
        }
    }
}
