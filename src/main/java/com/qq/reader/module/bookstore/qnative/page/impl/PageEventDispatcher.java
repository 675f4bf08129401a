package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import org.json.JSONObject;

/**
 * A list of replies paged by floor: the bundle names the floor to start at ("floor_index") and how
 * many floors to take from it ("floor_next", negative going down); the answer gives the topic's
 * reply count and whether the topic was deleted.
 */
public abstract class PageEventDispatcher extends NativeListPage {
    public int floorIndex;
    public int floorNext;
    public int replyCount;
    public boolean deleted;
    /** The reply being answered (the reply card's event bundle, "REPLY_UID" its writer), or null. */
    private Bundle replyInfo;

    public PageEventDispatcher(Bundle bundle) {
        super(bundle);
        if (bundle != null) {
            floorIndex = bundle.getInt("floor_index");
            floorNext = bundle.getInt("floor_next", 20);
        }
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        if (json == null) {
            return;
        }
        replyCount = json.optInt("replyCount", replyCount);
        deleted = json.optBoolean("deleted", false);
    }

    @Override
    public void copyFrom(NativeBasePage page) {
        super.copyFrom(page);
        if (page instanceof PageEventDispatcher) {
            PageEventDispatcher other = (PageEventDispatcher) page;
            floorIndex = other.floorIndex;
            floorNext = other.floorNext;
            replyCount = other.replyCount;
            deleted = other.deleted;
        }
    }

    public Bundle getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(Bundle replyInfo) {
        this.replyInfo = replyInfo;
    }
}
