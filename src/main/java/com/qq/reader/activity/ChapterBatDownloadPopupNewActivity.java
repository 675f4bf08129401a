package com.qq.reader.activity;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;

import router.Router;

/**
 * The batch-buy offer for the newer cash register: when the balance does not cover the chapters,
 * the half-screen cash register opens at once with the missing amount, instead of a dialog.
 */
@Route(path = "/bookhandle/batDownloadPopupNew")
public class ChapterBatDownloadPopupNewActivity extends ChapterBatDownloadPopupActivity {

    @Override
    public boolean handleMessageImp(Message msg) {
        if (msg.what == 21006 && ((ChapterPayResult) msg.obj).getCode() == -5) {
            hideLoading();
            ChapterPayResult result = (ChapterPayResult) msg.obj;
            Bundle extras = new Bundle();
            extras.putLong("bookId", bookId);
            extras.putInt("preValue", result.getOneKeyChargeNum());
            Router.getInstance().build("/profilemodule/pay/cash/register/half_screen").with(extras).navigation(this, 20001);
            return true;
        }
        return super.handleMessageImp(msg);
    }
}
