package com.qq.reader.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.WeakHandler;

import java.util.HashMap;

/**
 * The app's base fragment: a message handler ({@link #dispatchMessage}), the arguments of a tab
 * page ({@link #setHashArguments}), and page shown / hidden events for pages in a pager, which
 * may load lazily (only once shown).
 */
public class BaseFragment extends Fragment implements Handler.Callback {

    /** The context of the activity this fragment was last attached to. */
    public Context hostContext;
    public WeakHandler handler;
    public HashMap<String, Object> hashArguments;
    public String tabTitle;
    public boolean lazyLoad = false;
    public boolean isCurrentPage = false;
    public boolean pageShown = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new WeakHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((!lazyLoad || isCurrentPage) && getUserVisibleHint() && !isHidden()) {
            showPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidePage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        onReaderRelease();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCurrentPage = isVisibleToUser;
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            showPage();
        } else {
            hidePage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            hidePage();
        } else {
            showPage();
        }
    }

    private void showPage() {
        if (!pageShown) {
            pageShown = true;
            onPageShown();
        }
    }

    private void hidePage() {
        if (pageShown) {
            pageShown = false;
            onPageHidden();
        }
    }

    /** The page came into view (resumed and selected in its pager). */
    public void onPageShown() {
    }

    /** The page went out of view. */
    public void onPageHidden() {
    }

    /** Releases what the page holds; runs in onDestroy. */
    public void onReaderRelease() {
    }

    /** The page loads what it shows again (pages that load something override this). */
    public void refresh() {
    }

    /** Back key on a tab page; true when the page took it. */
    public boolean onBackPressed() {
        return false;
    }

    // ---- messages

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return dispatchMessage(msg);
    }

    /** Subclasses handle their messages here and return true for those they took. */
    public boolean dispatchMessage(Message msg) {
        return false;
    }

    /** A context once the fragment has no activity: the last host, else the activity. */
    public Context getFallbackContext() {
        if (hostContext != null) {
            return hostContext;
        }
        return getActivity();
    }

    /** The application context, which stays valid when the fragment has no activity. */
    public Context getAppContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }

    /** Added to a live activity that is not finishing. */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** The activity that hosts this fragment; null while detached. */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    // ---- tab page arguments

    public void setHashArguments(HashMap<String, Object> arguments) {
        this.hashArguments = arguments;
    }

    public HashMap<String, Object> getHashArguments() {
        return hashArguments;
    }

    /** The title of the tab this page stands under. */
    public void setTabTitle(String title) {
        this.tabTitle = title;
    }

    /** With lazy load, the page loads when it is first shown rather than when it is made. */
    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }

    public void setIsCurrentPage(boolean currentPage) {
        this.isCurrentPage = currentPage;
    }

    public boolean isCurrentPage() {
        return isCurrentPage;
    }
}
