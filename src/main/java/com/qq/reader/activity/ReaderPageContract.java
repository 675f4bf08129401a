package com.qq.reader.activity;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.readpage.ReaderStringCallback;

// P3SKEL
public interface ReaderPageContract {
    inalvoid clearOnlineCacheOnPause(Mark arg0, int arg1, ChapterBatchBuyInfo arg2);
    lvoid deleteBookFiles();
    Listener getPageSwitchDialog();
    void initTts();
    inalboolean isTtsPlaying();
    void onFragmentDialgoCancel(DialogInterface arg0);
    boolean onOptionsItemSelected(MenuItem arg0);
    void onOptionsMenuClosed(Menu arg0);
    void onStartFreeAd();
    void refreshAndLayout();
    void setPendingAction();
    void showAuthorityDialog();
    ublicvoid showPageSearch(String arg0, ReaderStringCallback arg1);
}
