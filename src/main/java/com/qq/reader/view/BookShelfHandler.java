/*
 * A bookshelf-page version of ReadTimeTaskHelper. It fixes the item layout and the monitor page
 * name, makes refresh a no-op, and lets the parent show its image view only while the shelf reward
 * is not already shown.
 */
package com.qq.reader.view;

import android.os.Message;
import android.widget.ImageView;

import app.reward.RewardManager;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookshelf.R;

/**
 * 书架页处理器。
 */
public class BookShelfHandler extends ReadTimeTaskHelper {
    /**
     * @param activity 所属 Activity。
     */
    public BookShelfHandler(ReaderBaseActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bookshelf_listview_item;
    }

    @Override
    public void requestRefresh() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    @Override
    public String getMonitorPage() {
        return "Nshelf";
    }

    @Override
    public void showView(ImageView imageView) {
        // Skipping super here leaves the image view untouched while the reward flag is set.
        if (!RewardManager.isShelfRewardShown()) {
            super.showView(imageView);
        }
    }

}
