package com.qq.reader.module.bookstore.qweb.channel;

/**
 * A column (channel) of the store's web tabs, as the channel grids show and the user picks them:
 * its id (10003 and 10004 are the fixed ones), its title and whether it is picked (1).
 */
public class ColumnWebEntity {

    private int titleid;
    private String titleName;
    private int selected;

    public ColumnWebEntity(int titleid, String titleName, int selected) {
        this.titleid = titleid;
        this.titleName = titleName;
        this.selected = selected;
    }

    public int getTitleid() {
        return titleid;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
