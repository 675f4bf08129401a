/*
 * Routed service exposing reader-engine helpers. It builds a new local-book factory or online
 * worker on each call, creates and refreshes the online chapter fragment, and reads two static
 * fields, EnabledFlag.enabled and SelectionController.remarkList, directly.
 */
package com.qq.reader;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.mark.LocalBookHelper;
import com.qq.reader.common.mark.LocalBookMarkFactory;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookchapter.online.OnlineChapterFragment;
import com.qq.reader.module.readpage.SelectionController;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineWorker;
import app.model3.BookRecord;
import epub.reader.BookFileUtil;
import reader.util.EnabledFlag;

import java.util.List;

@Route(path = "/readerengine/TalmeRoService")
public class TalmeRoServiceImpl implements TalmeRoService {
    @Override
    public void init(Context context) {

    }

    @Override
    public LocalBookHelper getLocalBookHelper() {
        // A new LocalBookMarkFactory is returned on every call.
        return new LocalBookMarkFactory();
    }

    @Override
    public OnlineChapterState getOnlineWorker(Mark mark) {
        return new OnlineWorker(mark);
    }

    @Override
    public BaseFragment getOnlineChapterFragment(Bundle bundle) {
        return OnlineChapterFragment.newInstance(bundle);
    }

    @Override
    public void reRetchDataAndShow(BaseFragment fragment) {
        // Only an OnlineChapterFragment is refreshed; any other fragment, including null, is
        // ignored.
        if(fragment instanceof OnlineChapterFragment)
            ((OnlineChapterFragment) fragment).refreshView();
    }

    @Override
    public boolean isReading() {
        // Reads the static flag as it stands, so the answer is whatever last set it.
        return EnabledFlag.enabled;
    }

    @Override
    public void staticsOrigin() {

    }

    @Override
    public List<BookRecord> getRemarksList() {
        // Returns the static list itself, not a copy, so callers share it with
        // SelectionController.
        return SelectionController.remarkList;
    }

    @Override
    public void delCache(String bid) {
        BookFileUtil.deleteBookCache(bid);
    }
}
