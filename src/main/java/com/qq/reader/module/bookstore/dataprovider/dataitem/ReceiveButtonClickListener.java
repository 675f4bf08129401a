/*
 * Handles a claim button click: fast repeat clicks and hosts that are not a ReaderBaseActivity are
 * ignored. A logged-in user claims the book at once; otherwise a LoginCallback is registered and
 * login is started, so the claim resumes afterwards.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.view.View;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.ReaderButton;

import helpers.FileUtil;

public class ReceiveButtonClickListener implements View.OnClickListener {
    public final BaseNewUserLimitFreeStyle style;

    public final ReaderButton button;

    public final DataItemElement element;

    /**
     * Slot index of the book among the cover views, used only for the click report.
     */
    public final int position;

    @Override
    public void onClick(View v) {
        if (FileUtil.isFastRepeatClick()) {
            return;
        }
        if (!(style.getActivity() instanceof ReaderBaseActivity)) {
            return;
        }

        final ReaderBaseActivity activity = (ReaderBaseActivity) style.getActivity();

        // 检测是否已登录
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            // 领取书籍
            style.receiveFreeBook(activity, button, element);
        } else {
            // 去登录
            activity.setLoginNextTask(new LoginCallback(this,activity));
            activity.startLogin();
        }

        // The click is reported in both branches, before any claim result arrives, with position
        // as the slot index.
        style.reportReceiveClick(element, position);
    }

    public ReceiveButtonClickListener(BaseNewUserLimitFreeStyle style, ReaderButton button, DataItemElement element, int position) {
        this.style = style;
        this.button = button;
        this.element = element;
        this.position = position;
    }
}
