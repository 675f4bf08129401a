/*
 * A plain mutable bean: three fields, each read and written only through its own getter and
 * setter, with no checks and no values derived from the others.
 */
package com.qq.reader.common.mark;

/**
 * 书架分组：编号、名称与排序（置顶为 1）。
 */
public class MetroItem {
    private int id;
    private String name;
    private int sortIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
