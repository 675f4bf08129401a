/*
 * A message card that shows one notification-style message. parseData takes the content, the
 * sender's nickname and icon, and an image URL from the message JSON. attachView binds those
 * fields to a data-binding layout, picks an icon by message subtype, loads the read state in a
 * database task and reports an exposure event. doOnClick opens the message URL, clears the new
 * badge, marks the message read and reports a click. Both attachView and doOnClick use mBinding,
 * which is created in attachView, so attachView must run before any click is handled.
 */
package com.qq.reader.module.qmessage.data.impl;

import android.text.TextUtils;

import androidx.databinding.DataBindingUtil;

import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.profilemodule.R;
import com.qq.reader.profilemodule.databinding.MessageNotificationCardLayoutBinding;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

import app.message.AccountInfo;

import app.ad.route.UrlRouter;

public class MessageNotificationCard extends MessageBaseCard {

    /**
     * Drawable resource id that attachView picks from the message subtype, then sets on the icon
     * view.
     */
    public int mMessageIconRes;
    /**
     * Created from the root view in attachView; doOnClick uses it without a null check, so it
     * depends on attachView having run.
     */
    private MessageNotificationCardLayoutBinding mBinding;

    /**
     * 消息时间
     */
    public String mTime;

    /**
     * Image URL read from the "img" key of the message JSON.
     */
    public String mActivityImgUrl;


    /**
     * Sender nickname read from the nested "sender" object; mIconUrl comes from the same object.
     */
    public String mTitle;

    public String mIconUrl;
    public String mContent;


    @Override
    public int getResLayoutId() {
        return R.layout.message_notification_card_layout;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        mContent = json.optString("content");
        mTitle = json.optJSONObject("sender").optString("nickname");
        mIconUrl = json.optJSONObject("sender").optString("icon");
        mActivityImgUrl = json.optString("img");
        return true;
    }

    @Override
    public void attachView() {

        mBinding = DataBindingUtil.bind(getRootView());

        // Formats the inherited message time, taken as epoch milliseconds, with the inherited
        // mDateFormat.
        mTime = mDateFormat.format(new Date(getMessageTime()));

        // icon by message sub type
        switch (getMessageSubType()) {
            case 2:
                mMessageIconRes = R.drawable.ic_message_like;
                break;
            case 3:
                mMessageIconRes = R.drawable.ic_message_expert;
                break;
            case 4:
                mMessageIconRes = R.drawable.ic_message_thank;
                break;
            case 12:
                mMessageIconRes = R.drawable.ic_message_receive_thanks;
                break;
            case 1:
            case 13:
            case 14:
            default:
                mMessageIconRes = R.drawable.ic_message_notification;
                break;

        }
        mBinding.messageIcon.setImageResource(mMessageIconRes);

        // The read flag is looked up in a database task, so the isRead binding updates after the
        // synchronous bindings below have already executed.
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                mIsRead = AccountInfo.getInstance().isMessageRead(mMessageId, mType);
                mBinding.setIsRead(mIsRead);
            }
        });

        mBinding.setIsNew(isNewMessage());
        mBinding.setCard(this);
        mBinding.executePendingBindings();



        // Pulls message_id from the URL query for the exposure stat. For "page?message_id=5", the
        // "?" is past index 0 and is not the last character, so "message_id=5" is parsed and "5"
        // is reported. With no "?", a leading "?" or a trailing "?", map stays null and an empty
        // id is reported.
        Map<String, String> map = null;
        int i = getURL().indexOf("?");
        if (i > 0 && i < getURL().length() - 1) {
            String newString = getURL().substring(getURL().indexOf("?") + 1);
            map = UrlRouter.parseQuery(
                    newString);
        }

        new StatEventBuilder.Builder("mine").setColumn("message").setDataType("aid").setDataId(map == null ? "" : map.get("message_id")).build().report();
    }


    public void doOnClick() {
        // Clicks on a card with an empty URL do nothing at all: there is no navigation, no read
        // marking and no stat.
        if (!TextUtils.isEmpty(getURL())) {
            UrlRouter.openUrl(
                    getEvnetListener().getFromActivity(), getURL());


            // The new badge is cleared right away on the UI, without waiting for the database
            // update below.
            mBinding.setIsNew(false);
            mBinding.executePendingBindings();

            TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                @Override
                public void run() {
                    // Only a positive id that is not yet read is marked. The in-memory flag and
                    // the binding change first. The tab red dot is rechecked only when
                    // markMessageRead reports success.
                    if (mMessageId > 0 && !mIsRead) {
                        mIsRead = true;
                        mBinding.setIsRead(mIsRead);
                        if (AccountInfo.getInstance().markMessageRead(mMessageId)) {
                            checkTabRedhot();
                        }
                    }
                }
            });

            // Same query parsing as in attachView, this time feeding the click event's data id.
            Map<String, String> map = null;
            int i = getURL().indexOf("?");
            if (i > 0 && i < getURL().length() - 1) {
                String newString = getURL().substring(getURL().indexOf("?") + 1);
                map = UrlRouter.parseQuery(
                        newString);
            }
            new ClickEvent.Builder("mine").setColumn("message").setDataType("aid").setDataId(map == null ? "" : map.get("message_id")).build().report();

            LogMonitor.reportPushJump(null, getURL(), "62");
        }

    }


}
