/*
 * A message-list card for activity messages. parseData copies content, image and sender fields
 * from the message JSON, and attachView binds them through data binding and reports an exposure
 * stat. doOnClick opens the card's URL, reports a click stat and marks the message read.
 * attachView must run before doOnClick, because it sets mBinding, which both the click path and
 * the background DB tasks reach through getBinding. Read state is shared in mIsRead and is changed
 * inside DB tasks.
 */
package com.qq.reader.module.qmessage.data.impl;

import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.profilemodule.R;
import com.qq.reader.profilemodule.databinding.MessageActivityCardLayoutBinding;

import app.ad.route.UrlRouter;
import app.message.AccountInfo;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class MessageActivityCard extends MessageBaseCard {

    public String mContent;
    public String mTitle;
    public String mTime;
    public String mIconUrl;
    public String mActivityImgUrl;
    private MessageActivityCardLayoutBinding mBinding;


    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        mContent = jsonObject.optString("content");
        mTitle = jsonObject.optJSONObject("sender").optString("nickname");
        mIconUrl = jsonObject.optJSONObject("sender").optString("icon");
        mActivityImgUrl = jsonObject.optString("img");
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.message_activity_card_layout;
    }

    @Override
    public void attachView() {
        mBinding = DataBindingUtil.bind(getRootView());
        // mTime is set before setCard and executePendingBindings, so the bound layout sees the
        // formatted time of this message.
        mTime = mDateFormat.format(new Date(getMessageTime()));
        mBinding.setNightMode(NightModeUtils.isNightMode(BaseApplication.getInstance().getApplicationContext()));
        mBinding.setIsNewMessage(isNewMessage());
        mBinding.setCard(this);
        mBinding.executePendingBindings();
        ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), mActivityImgUrl, mBinding.activityImage, ImageLoader2.getDefaultOptions());
        // The read flag is looked up inside a scheduled DB task rather than inline, so the binding
        // receives setIsRead only when that task runs, after attachView has returned.
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                mIsRead = AccountInfo.getInstance().isMessageRead(mMessageId, mType);
                getBinding(MessageActivityCard.this).setIsRead(mIsRead);
            }
        });
        // The query is taken after the first "?" only when "?" is neither the first nor the last
        // character. For example, "x?message_id=7" gives params "message_id=7" and aid "7", while
        // "x?" or a URL with no "?" leaves params null and aid "".
        String params = null;
        int index = getURL().indexOf("?");
        if (index > 0 && index < getURL().length() - 1) {
            params = getURL().substring(getURL().indexOf("?") + 1);
        }
        Map<String, String> linkParams = params == null ? null : UrlRouter.parseUrlParams(params);
        String aid = linkParams == null ? "" : linkParams.get("message_id");
        new StatEvent.StatEventBuilder("mine")
                .setPage("message")
                .setDataType("aid")
                .setDataId(aid)
                .build()
                .report();
    }



    public void doOnClick() {
        // With an empty URL the click does nothing at all: no navigation, stat or read mark.
        if(!TextUtils.isEmpty(getURL())) {
            UrlRouter.openUrl(getEvnetListener().getFromActivity(), getURL());
            // The new-message highlight is cleared immediately on the binding instead of waiting
            // for the DB task below.
            mBinding.setIsNewMessage(false);
            mBinding.executePendingBindings();
            String params = null;
            int index = getURL().indexOf("?");
            if (index > 0 && index < getURL().length() - 1) {
                params = getURL().substring(getURL().indexOf("?") + 1);
            }
            Map<String, String> linkParams = params == null ? null : UrlRouter.parseUrlParams(params);
            String aid = linkParams == null ? "" : linkParams.get("message_id");
            new StatEvent2.StatEventBuilder("mine")
                    .setPage("message")
                    .setDataType("aid")
                    .setDataId(aid)
                    .build()
                    .report();
            // The task marks the message read only for a positive id that is not yet read. mIsRead
            // is set before markMessageRead, so a later click's task skips it, and checkTabRedhot
            // runs only when markMessageRead returns true.
            TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                @Override
                public void run() {
                    if (mMessageId > 0 && !mIsRead) {
                        mIsRead = true;
                        getBinding(MessageActivityCard.this).setIsRead(mIsRead);
                        boolean delayUpdateTabRead = AccountInfo.getInstance().markMessageRead(mMessageId);
                        if (delayUpdateTabRead) {
                            checkTabRedhot();
                        }
                    }
                }
            });
            LogMonitor.reportPushJump(null, getURL(), "62");
        }
    }
    
    /**
     * Static accessor used by the anonymous tasks; it returns null until attachView has bound the
     * root view.
     */
    public static MessageActivityCardLayoutBinding getBinding(MessageActivityCard card){
        return card.mBinding;
    }
}
