/*
 * Receives loaded gene data from GeneManager, stores it on the owning activity, then posts message
 * 241 so the activity's handler redraws the page.
 */
package com.qq.reader.mygene.activity;

import gene.GeneManager;
import model.AccountInfo;

public class GeneDataCallback implements GeneManager.Callback
{

    private final MyReadingGeneActivity activity;

    public GeneDataCallback(MyReadingGeneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDataLoaded(AccountInfo data)
    {
        MyReadingGeneActivity.setGeneData(activity, data);
        MyReadingGeneActivity.getActivityHandler(activity).sendEmptyMessage(241);
    }
}
