package com.qq.reader.entity.bookstore.dataprovider.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * One node of a node-info response: the node id and the column data it holds.
 */
public class NodeBean extends BaseGsonBean {

    private long nodeId;
    private DataItemBean data;

    public long getNodeId() {
        return nodeId;
    }

    public DataItemBean getData() {
        return data;
    }
}
