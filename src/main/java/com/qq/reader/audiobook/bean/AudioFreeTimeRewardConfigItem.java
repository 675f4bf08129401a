/*
 * Configuration for free listening time rewards: a daily count of free minutes and two lists of
 * reward stages, regular and special, each made of AudioFreeTimeRewardStageItem. The class extends
 * the shared Gson bean base. The constructor and setters store the given list references directly,
 * so callers share those lists, and a null argument is kept as null.
 */
package com.qq.reader.audiobook.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class AudioFreeTimeRewardConfigItem extends BaseGsonBean {

    private int dailyFreeMinutes = 0;
    private List<AudioFreeTimeRewardStageItem> stages;
    private List<AudioFreeTimeRewardStageItem> specialStages;

    public AudioFreeTimeRewardConfigItem(int dailyFreeMinutes, List<AudioFreeTimeRewardStageItem> stages, List<AudioFreeTimeRewardStageItem> specialStages) {
        this.dailyFreeMinutes = dailyFreeMinutes;
        this.stages = stages;
        this.specialStages = specialStages;
    }

    public int getDailyFreeMinutes() {
        return dailyFreeMinutes;
    }

    public List<AudioFreeTimeRewardStageItem> getSpecialStages() {
        return specialStages;
    }

    public List<AudioFreeTimeRewardStageItem> getStages() {
        return stages;
    }

    public void setDailyFreeMinutes(int dailyFreeMinutes) {
        this.dailyFreeMinutes = dailyFreeMinutes;
    }

    public void setSpecialStages(List<AudioFreeTimeRewardStageItem> specialStages) {
        this.specialStages = specialStages;
    }

    public void setStages(List<AudioFreeTimeRewardStageItem> stages) {
        this.stages = stages;
    }
}
