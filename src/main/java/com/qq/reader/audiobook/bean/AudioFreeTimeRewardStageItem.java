/*
 * One reward stage: its stage number, the minutes it grants and a status code whose values are not
 * interpreted here. The constructor sets all three fields, each field has a plain getter and
 * setter, and the class extends the shared Gson bean base.
 */
package com.qq.reader.audiobook.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class AudioFreeTimeRewardStageItem extends BaseGsonBean {

    private int stageNo;
    private int rewardMinutes;
    private int status;

    public AudioFreeTimeRewardStageItem(int stageNo, int rewardMinutes, int status) {
        this.stageNo = stageNo;
        this.rewardMinutes = rewardMinutes;
        this.status = status;
    }

    public int getRewardMinutes() {
        return rewardMinutes;
    }

    public int getStageNo() {
        return stageNo;
    }

    public int getStatus() {
        return status;
    }

    public void setRewardMinutes(int rewardMinutes) {
        this.rewardMinutes = rewardMinutes;
    }

    public void setStageNo(int stageNo) {
        this.stageNo = stageNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
