/*
 * Declares the book store component's fragment and dialog operations behind an interface, with
 * init(Context) from ComponentInitializer.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.listener.CountProvider;

import com.qq.reader.activity.ReaderBaseActivity;

import component.ComponentInitializer;

public interface BookStoreService extends ComponentInitializer {
    void notifyDownloadable(Fragment fragment,boolean downloadable);

    void onBookDetailPreRemove(Fragment fragment);

    void showCopyRightDialog(Activity activity, Object v);
    /**
     * Shown with a ReaderBaseActivity and removed through destroyRewardReceiveDialog, which takes
     * no arguments.
     */
    void showUserRewardReceiveDialog(final ReaderBaseActivity context, final String onlineid, final String rewardText, final String clickText, CountProvider countProvider);

    void destroyRewardReceiveDialog();

    @Override
    void init(Context context);
}
