/*
 * Holds one bookshelf entry, either a single book or a group of books, plus its sort position and
 * last operation time.
 */
package com.qq.reader.model;

import com.qq.reader.common.mark.Mark;

import java.util.List;

/**
 * 书架上的一项：shelfMarkType 0 为单本书（currentMark），1 为分组（groupId、groupName、groupChild）。
 */
public class ShelfMark {
    /**
     * Nothing ties the fields to this type, so readers must check it before using currentMark or
     * the group fields.
     */
    public int shelfMarkType = 0;
    public Mark currentMark;
    public int groupId;
    public String groupName;
    public List<Mark> groupChild;

    private int sortIndex;
    private long operationTime;

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }
}
