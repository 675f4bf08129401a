/*
 * Runs the channel advertising step in the dialog queue, showing an ad popup or passing control to
 * the next flow. onShow2 chooses the path from the current fragment. On the bookshelf fragment,
 * pickAdAndShow shows a link-ad dialog at most once per formatted day, using the highest-priority
 * link bean. On other fragments, loadAdvDialog2 loads a popup ad on an IO thread and shows a
 * native ad dialog on the main thread. Every branch that shows nothing calls proceedToNext. The
 * two dialogs and the pending load are kept in fields so onDestroy can cancel and dismiss them.
 */
package com.qq.reader.common.dialogflow;

import app.ads.ConcessionAdDataHandler;
import app.settings.SettingsStore;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.PopupAdvCache;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.ValueHolder;
import com.qq.reader.entity.AdLinkBean;
import com.qq.reader.fragment.BaseBookshelfV2Fragment;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.fragment.ReaderBaseFragment;
import com.tencent.mars.xlog.Log;

import java.util.List;

import org.json.JSONObject;

import app.ad.popup.BookshelfAdDialog;
import app.ad.popup.NativeAdDialog;

import prefs.AdPreferences;

import io.reactivex.schedulers.Schedulers;
import mainthread.MainThreadScheduler;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ChannelAdvDialogFlow implements DialogFlowManager.DialogFlow {
    /**
     * Keeps the new dialog in linkDialog, so onShow2 can see that it is still showing and
     * onDestroy can dismiss it.
     */
    private void showLinkDialog(MainActivity act2, AdLinkBean bean) {
        linkDialog = new BookshelfAdDialog(act2);
        linkDialog.loadAndShow(bean, act2);
    }

    /**
     * Runs on the IO scheduler. It asks the popup cache for an ad keyed by this class's name and
     * wraps the result in a ValueHolder. RxJava 2 does not let map return null, so the wrapper is
     * what lets "no ad available" reach showAdvDialog instead of the error path.
     */
    private ValueHolder loadAdvConfig(String s) throws Exception {
        return new ValueHolder<>(PopupAdvCache.getInstance(BaseApplication.getInstance().getApplicationContext()).getAvailableAdv(getClass().getName()));
    }

    /**
     * Shows the ad only while the current fragment is active. If there is no ad, the fragment is
     * inactive, or building the dialog throws, the queue moves on to the next flow.
     */
    private void showAdvDialog(MainActivity act, int cur, ValueHolder valueHolder) throws Exception {
        AdvItem popupAdvItem = (AdvItem) valueHolder.getValue();
        if (popupAdvItem != null && act.getCurrentFragment().isActive()) {
            try {
                advDialog = new NativeAdDialog(act, popupAdvItem.getDialogType(), popupAdvItem.getDialogStyle());
                advDialog.showAd(popupAdvItem, act);
            } catch (Exception e) {
                e.printStackTrace();
                proceedToNext(cur, act);
            }
        } else {
            proceedToNext(cur, act);
        }
    }

    /**
     * Advances the queue before logging, so a failed cache read never stalls the remaining flows.
     */
    private void onLoadError(int cur, MainActivity act2, Throwable throwable) throws Exception {
        proceedToNext(cur, act2);
        Log.e("ChannelAdvDialogFlow", "loadAdvDialog()...", throwable);
    }

    /**
     * Held so that repeated onShow2 calls and onDestroy can check or dismiss the dialog this flow
     * opened.
     */
    public BookshelfAdDialog linkDialog = null;
    public NativeAdDialog advDialog = null;
    private Disposable advLoadDisposable = null;

    /**
     * Cancels a pending ad load first, so its subscriber cannot open a dialog after teardown. Then
     * it dismisses whichever dialogs are still on screen and drops the references.
     */
    @Override
    public void onDestroy() {
        DialogFlowDefaults.onDestroy(this);
        if (advLoadDisposable != null) {
            advLoadDisposable.dispose();
            advLoadDisposable = null;
        }
        if (advDialog != null) {
            if (advDialog.isAdShowing()) {
                advDialog.dismiss();
            }
            advDialog = null;
        }
        if (linkDialog != null) {
            if (linkDialog.isAdShowing()) {
                linkDialog.dismiss();
            }
            linkDialog = null;
        }
    }

    @Override
    public void onShow2(int cur, ReaderBaseActivity act2) {
        DialogFlowDefaults.logShow(this, cur, act2);
        // A finishing or destroyed activity ends this step silently, without advancing the queue.
        if (act2 == null || act2.isFinishing() || act2.isDestroyed()) {
            return;
        }
        if (!(act2 instanceof MainActivity)) {
            proceedToNext(cur, act2);
            return;
        }
        final MainActivity act = (MainActivity) act2;
        final BaseFragment baseFragment = act.getCurrentFragment();
        if (baseFragment == null) {
            proceedToNext(cur, act);
            return;
        }
        if (baseFragment instanceof BaseBookshelfV2Fragment) {
            // Show type 4 excludes the bookshelf link ad. This flow's mask of 15 covers bits 1, 2,
            // 4 and 8, and the two branches each skip one specific value with an equality test.
            if (DialogFlowManager.getInstance().getShowType() == 4) {
                proceedToNext(cur, act);
                return;
            }
            // A link dialog that is already visible is not stacked with a second one.
            if (linkDialog != null && linkDialog.isAdShowing()) {
                proceedToNext(cur, act);
                return;
            }
            // The cast relies on the bookshelf fragment also being a ReaderBaseFragment.
            pickAdAndShow(cur, act, (ReaderBaseFragment) baseFragment);

        } else {
            // Show type 8 is the value that excludes the non-bookshelf popup.
            if (DialogFlowManager.getInstance().getShowType() == 8) {
                proceedToNext(cur, act);
                return;
            }
            loadAdvDialog2(cur, act, baseFragment);
        }
    }

    public void pickAdAndShow(int cur, final MainActivity act, final ReaderBaseFragment baseFragment) {
        if (act == null || act.getTheme() == null) {
            onCancel();
            return;
        }
        // Compares formatted day strings rather than elapsed time. A link ad last shown at 23:59
        // can therefore show again a minute later, once the date string changes.
        long lastTime = AdPreferences.getLastShowTime();
        long currentTime = System.currentTimeMillis();
        String lastDay = DateUtil.formatDate(lastTime).trim();
        String today = DateUtil.formatDate(currentTime).trim();
        if (today.equals(lastDay)) {
            proceedToNext(cur, act);
            return;
        }
        // Picks the bean with the highest priority. Because the comparison is strict, ties keep
        // the earliest one. For priorities [3, 5, 5], index 1 wins.
        List<AdLinkBean> adLinkBeans = ConcessionAdDataHandler.getInstance().getAdLinks("204317");
        if (adLinkBeans != null && adLinkBeans.size() > 0) {
            int pp = adLinkBeans.get(0).getPriority();
            AdLinkBean tempBean = adLinkBeans.get(0);
            for (int i = 0; i < adLinkBeans.size(); i++) {
                if (adLinkBeans.get(i).getPriority() > pp) {
                    pp = adLinkBeans.get(i).getPriority();
                    tempBean = adLinkBeans.get(i);
                }
            }
            if (baseFragment != null && tempBean != null) {
                try {
                    AdLinkBean showBean = tempBean;
                    // Posted to the UI thread because the dialog touches views. Once posted, the
                    // flow stays on this step until the dialog itself drives the queue.
                    act.runOnUiThread(() -> showLinkDialog(act, showBean));
                } catch (Exception e) {
                    e.printStackTrace();
                    proceedToNext(cur, act);
                }
            }

        } else {
            proceedToNext(cur, act);
        }
    }


    public void loadAdvDialog2(int cur, final MainActivity act, BaseFragment baseFragment) {
        if (act == null || act.getTheme() == null) {
            onCancel();
            return;
        }
        // Another prompt already on screen means this ad is skipped rather than layered over it.
        if (SettingsStore.isPushDialogIsShowing()
                || SettingsStore.isFreeUserRemindDialogShowing()) {
            proceedToNext(cur, act);
            return;
        }

        // Does the cache lookup off the main thread and delivers the result on it. The Disposable
        // is stored so that onDestroy can cancel a lookup that is still pending.
        advLoadDisposable = Observable.just("")
                .subscribeOn(Schedulers.io()).map(this::loadAdvConfig)
                .observeOn(MainThreadScheduler.mainThread()).subscribe((valueHolder) -> showAdvDialog(act, cur, valueHolder), (throwable) -> onLoadError(cur, act, throwable));
    }


    @Override
    public void onConfig(JSONObject pushConfig) {
        DialogFlowDefaults.onConfig(this, pushConfig);
    }

    @Override
    public void onCancel() {
        DialogFlowDefaults.finishFlow(this);
    }

    /**
     * Bits 0x1, 0x2, 0x4 and 0x8.
     */
    @Override
    public int getShowTypeMask() {
        return 15;
    }

    @Override
    public String getTag() {
        return "channel_adv";
    }

    @Override
    public int getWeight(JSONObject pushConfig) {
        return DialogFlowDefaults.getWeight(this, pushConfig);
    }

    public void proceedToNext(int c, ReaderBaseActivity act) {
        DialogFlowDefaults.proceedToNext(this, c, act);
    }
}
