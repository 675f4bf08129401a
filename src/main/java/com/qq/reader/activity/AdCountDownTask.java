/*
 * Runs as a reader IO task that loads ad rule 86 asynchronously and, on success, hands the rule's
 * countdown time to the ProfileAdManager given at construction.
 */
package com.qq.reader.activity;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;

import ad.strategy.AdRuleLoader;

import adrulelistener.AdRuleCallback;

class AdCountDownTask extends ReaderIOTask {

    ProfileAdManager adManager;

    public AdCountDownTask(ProfileAdManager profileAdManager) {
        this.adManager = profileAdManager;
    }

    @Override
    public void run() {
        AdRuleLoader.loadRuleAsync(86L, new AdRuleCallback() {
            @Override
            public void onSuccess(AdBusinessRule rule) {
                // A null rule or a countdown of zero or less leaves the manager unchanged; a value
                // of 5 is passed on as 5000.
                if (rule!=null&&rule.getAdCountDownTime()>0L){
                    ProfileAdManager.updateCountDownTime(adManager,rule.getAdCountDownTime()*1000L);
                }
            }
        });
    }
}
