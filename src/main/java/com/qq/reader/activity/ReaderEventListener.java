package com.qq.reader.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

public interface ReaderEventListener {
    Dialog createDialog(int arg0, Bundle arg1);
    void excuteOnSwitchAccount(Context arg0);
    void finish();
    int getImmerseMode();
    void goLoginSuccess();
    boolean handleGestureBar();
    boolean handleMessageImp(Message arg0);
    boolean immersePage();
    void onActivityResult(int arg0, int arg1, Intent arg2);
    void onBackEvent();
    void onConfigurationChanged(Configuration arg0);
    void onContentChanged();
    void onCreate(Bundle arg0);
    boolean onCreateOptionsMenu(Menu arg0);
    void onDestroy();
    void onFragmentDialgoCancel(DialogInterface arg0);
    boolean onFreeAdEnd();
    boolean onKeyDown(int arg0, KeyEvent arg1);
    boolean onKeyUp(int arg0, KeyEvent arg1);
    void onMultiWindowModeChanged(boolean arg0);
    void onNewIntent(Intent arg0);
    boolean onOptionsItemSelected(MenuItem arg0);
    void onOptionsMenuClosed(Menu arg0);
    void onPause();
    boolean onPrepareOptionsMenu(Menu arg0);
    void onResume();
    boolean onSearchRequested();
    void onStart();
    void onStartFreeAd();
    void onStop();
    void onWindowFocusChanged(boolean arg0);
    void showAuthorityDialog();
    boolean supportFreeAdActivity();
}
