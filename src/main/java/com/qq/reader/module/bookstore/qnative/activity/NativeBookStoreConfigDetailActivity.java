/*
 * Hosts the book detail screen: onCreate reports the page to statistics and places a detail
 * fragment, built from the launch intent's extras, into book_detail_container. A directory panel
 * is created lazily when a message carrying a Bundle arrives. From then on the panel gets the
 * first chance to consume back presses, and it is released in onDestroy. Dialog creation and the
 * detail-handler lookup are forwarded to the fragment, so both rely on onCreate having set
 * detailFragment first.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookstore.R;
import app.bookdetail.BookDetailHandler;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.module.bookstore.qnative.fragment.BookDetailFragment;
import com.qq.reader.module.bookstore.qnative.fragment.BookDetailWithDirDrawerFragment;
import com.qq.reader.module.bookstore.qnative.page.BookDirectoryPanel;

import router.Router;

import app.config7.ReaderConfig;

import audio.floatwindow.AudioFloatManagerHelper;

import reader.util.EnabledFlag;

import bookdetail.BookIdHost;

import url.UrlBuilder;

/**
 * 书籍详情
 */
@Route(path = "/bookStoreV2/bookDetail")
public class NativeBookStoreConfigDetailActivity extends NativeBookStoreConfigBaseActivity implements BookIdHost {

    /**
     * Set in onCreate, either to the fragment restored under the "bookdetail" tag or to a newly
     * created one.
     */
    public BookDetailFragment detailFragment;
    /**
     * Null until the first directory message arrives; created once and reused after that.
     */
    public BookDirectoryPanel pageHelper;

    @Override
    public Dialog createDialog(int id, Bundle args) {
        // Before the fragment exists, dialog creation falls back to the base activity.
        if (detailFragment != null) {
            return detailFragment.createDialog(id, args);
        }

        return super.createDialog(id, args);
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        // The message is not consumed here: after the directory opens, it still goes on to the
        // superclass.
        if (msg.what == 202241801) {
            Object obj = msg.obj;
            if (obj instanceof Bundle) {
                showPage((Bundle) obj);
            }
        }
        return super.handleMessageImp(msg);
    }

    public final void showPage(Bundle bundle) {
        // attach runs only when the panel is first created, so the bundle of later messages is not
        // applied; every call still opens the directory.
        if (pageHelper == null) {
            pageHelper = new BookDirectoryPanel();
            pageHelper.attach(this, bundle);
        }
        pageHelper.openDirectory();
    }

    @Override
    public void onBackEvent() {
        // If an open panel handles back, the method stops here, so back first closes the directory
        // rather than leaving the page.
        if (pageHelper != null && pageHelper.handleBackPress()) {
            return;
        }
        // When opened from web content, back brings the existing main activity to the front
        // instead of finishing with a cancel result.
        if (isFromWebContent()) {
            Router.getInstance().build("/main/mainActivity").withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).navigation(this);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchTimeReporter.Companion.getInstance().markDetailPageStart();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookdetail_withdirdrawer);
        // On Honor or Huawei devices with the flag on, swipe-back is turned off when
        // ReaderConfig.defaultSizeLevel is 0 and on otherwise; other devices keep the base
        // setting.
        if (DeviceUtils.isHonorOrHuawei() && EnabledFlag.enabled) {
            setSwipeBackEnable(ReaderConfig.defaultSizeLevel != 0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Bundle bundle = getIntent().getExtras();
        StatisticsManager.getInstance();
        StatisticsManager.addPage(UrlBuilder.build(bundle).setPageUrl("DetailPage"), 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            detailFragment = (BookDetailFragment) fragmentManager.findFragmentByTag("bookdetail");
            // A fragment restored under the tag after recreation is reused, so no second copy is
            // added on top of it.
            if (detailFragment != null) {
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            detailFragment = BookDetailWithDirDrawerFragment.newInstance(bundle);
            fragmentTransaction.add(R.id.book_detail_container, detailFragment, "bookdetail");
            // Allowing state loss avoids an exception if state was already saved, but in that case
            // the add can be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public boolean hasNavLayout() {
        return true;
    }

    @Override
    public boolean handleGestureBar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageHelper != null) {
            pageHelper.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final boolean isFromWebContent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the value 1 counts; a missing extra or a missing extras bundle both give false.
            if (bundle.getInt("com.qq.reader.WebContent.from", 0) == 1) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public BookDetailHandler getDetailBookHandler() {
        return detailFragment.getDetailBookHandler();
    }

    @Override
    public Activity getFromActivity() {
        return this;
    }

    @Override
    public void releaseAudioPlay() {
        AudioFloatManagerHelper.getInstance().destroyCurrent();
    }

    @Override
    public void showAuthorityDialog() {
        StoragePermissionHelper.getInstance().checkPermissionsSilently(this, StoragePermissionHelper.fallbackPermissions);
    }
}
