/*
 * Holds one activity entry for the discovery page: four strings for the title, image, link and ad
 * id, a cl string, and an int nodeId that picks the node the entry belongs to.
 */
package com.qq.reader.module.discovery.data;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * 发现页大页面： activities 池子数据结构
 */
public class DiscoveryActivityBean extends BaseGsonBean {
    private String activityTitle;
    private String activityImg;
    private String activityUrl;
    private String activityAdvId;
    private String cl;

    /**
     * The five-argument constructor never sets this, so it stays 0 until setNodeId is called.
     */
    private int   nodeId ; //设置具体是那个Node



    /**
     * Leaves every string null and nodeId at 0, so values have to come in through the setters.
     */
    public DiscoveryActivityBean() {

    }

    /**
     * Stores the five strings as given, with no null or empty checks, and leaves nodeId at 0.
     */
    public DiscoveryActivityBean(String activityTitle, String activityImg, String activityUrl, String activityAdvId,String cl) {
        this.activityTitle = activityTitle;
        this.activityImg = activityImg;
        this.activityUrl = activityUrl;
        this.activityAdvId = activityAdvId;
        this.cl = cl ;
    }

    public String getActivityAdvId() {
        return activityAdvId;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getCl() {
        return cl;
    }

    public void setActivityAdvId(String activityAdvId) {
        this.activityAdvId = activityAdvId;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setCl(String cl) {
        this.cl = cl;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
