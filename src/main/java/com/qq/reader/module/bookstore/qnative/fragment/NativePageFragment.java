package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.qq.reader.ServiceLocator;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import card.CardEventListener;

/**
 * A fragment showing one native store page (holdPage): the page's cards are built from the
 * server's json by the page, the fragment shows them and reloads the page on request. The cards
 * report their events back through CardEventListener.
 */
public abstract class NativePageFragment extends BaseFragment implements CardEventListener {

    /**
     * Load state the page is given before a reload, so the page loader asks the network again.
     */
    public static final int LOAD_STATE_RELOAD = 1000;

    public NativeBasePage holdPage;

    public abstract void onPageShow();

    public abstract void onPageHide();

    /**
     * The page's cards changed; subclasses put them on screen.
     */
    public void notifyData() {
        if (holdPage != null) {
            holdPage.isCurrentPage = isCurrentPage();
        }
    }

    /**
     * Messages of the page loader not handled by the subclass.
     */
    public boolean handleMessageImp(Message msg) {
        return false;
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        return handleMessageImp(msg) || super.dispatchMessage(msg);
    }

    public Context getPageContext() {
        Activity activity = getActivity();
        return activity != null ? activity : getFallbackContext();
    }

    public void onCurrentPageShown() {
        onPageShow();
    }

    /**
     * Loads the page again from the server.
     */
    public void refresh() {
        if (holdPage == null) {
            return;
        }
        holdPage.setLoadState(LOAD_STATE_RELOAD);
        obtainDataWithNet(true, false);
    }

    /**
     * Asks the page loader for the page; the result comes back to the handler as a message
     * (500000/500001 loaded, 500004 failed).
     */
    public void obtainDataWithNet(boolean reload, boolean background) {
        ServiceLocator.getService(PageDataLoadService.class).loadPageData(getPageContext(), holdPage, getHandler(), reload);
    }

    /**
     * The screen switches the page this fragment shows (type: the load type of the next load).
     */
    public void notifyPageSwitch(int type) {
        if (holdPage != null) {
            holdPage.setLoadType(type);
        }
    }

    @Override
    public void doFunction(Bundle bundle) {
    }

    @Override
    public Activity getFromActivity() {
        return getActivity();
    }
}
