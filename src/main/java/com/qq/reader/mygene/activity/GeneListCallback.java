/*
 * Forwards the gene-list-loaded event to the activity as message 241, which the activity handles
 * as COMMAND_GENE_LOADED; the AccountInfo argument is dropped because the activity rereads the
 * cached list.
 */
package com.qq.reader.mygene.activity;

import gene.GeneManager;

import preference.AccountInfo;

public class GeneListCallback implements GeneManager.GeneListener {
    private final MyFeedPreferenceActivity activity;

    public GeneListCallback(MyFeedPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeneListLoaded(AccountInfo accountInfo) {
        activity.postToHandler(241); //COMMAND_GENE_LOADED

    }
}
