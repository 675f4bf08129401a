/*
 * Describes one clickable span in the compliance text: its label, its range in the full text and
 * its target URL. Only the end index can change after construction, through setEndIndex.
 */
package com.ixlefen.cooperate.adsdk.model;

/**
 * 合规信息文本里一段可点击的链接（隐私、权限、介绍）：文字、在整段文本中的起止位置和地址
 */
public class AppComplianceClick {
    private final String label;
    private final int startIndex;
    /**
     * Not final, unlike the other fields, so the span end can be adjusted later.
     */
    private int endIndex;
    private final String url;

    public AppComplianceClick(String label, int startIndex, int endIndex, String url) {
        this.label = label;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getUrl() {
        return url;
    }
}
