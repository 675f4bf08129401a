/*
 * Holds one titled group of unlock options for the reading page. It wraps a header and footer
 * string around a list of UnlockModel entries. It also carries a group kind that is one of the
 * TYPE_ codes and can't be changed after construction.
 */
package com.qq.reader.module.readpage.view.model;

import java.io.Serializable;
import java.util.List;

public class GroupUnlock implements Serializable {
    public static final int TYPE_FREE = 2;
    public static final int TYPE_FREE_BOOK = 3;
    public static final int TYPE_PAY = 1;
    /**
     * The caller's list is kept as given, not copied, so later changes to that list show through
     * getChildren.
     */
    private List<UnlockModel> children;
    private String footer;
    private int groupType;
    private String header;

    public GroupUnlock(String header, String footer, List<UnlockModel> children, int groupType) {
        this.header = header;
        this.footer = footer;
        this.children = children;
        this.groupType = groupType;
    }

    public List<UnlockModel> getChildren() {
        return this.children;
    }

    public String getFooter() {
        return this.footer;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public String getHeader() {
        return this.header;
    }

    public void setChildren(List<UnlockModel> children) {
        this.children = children;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
