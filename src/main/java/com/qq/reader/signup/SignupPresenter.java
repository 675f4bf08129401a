/*
 * Connects a sign-in model to a sign-in view. The model reports results through onDataReady and
 * onSignResult. These callbacks first write per-user bookshelf settings or sign storage, then post
 * the view work to the view's handler. Each posted method checks view.isActive() before touching
 * the view, so results that arrive after the view goes inactive only leave the stored settings
 * changed. The awaitingSignList and pendingSignPrompt flags choose what the next matching result
 * does, and lastLoginState resets the shared signed flag when login changes. refresh() reloads by
 * selecting the stored sign day on the model, and release() detaches the callback.
 */
package com.qq.reader.signup;

import android.os.Handler;
import android.text.TextUtils;

import app.account.AccountManager;
import app.audiobook2.AudioBookUtils;
import app.config5.BookshelfSettings;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.signup.bean.SignInfo;
import com.qq.reader.signup.bean.SignItem;
import com.tencent.mars.xlog.Log;

import signresult.ReaderSubMenu;
import signin.profile.SignInfoHolder;
import signin.profile.SignRefreshListener;
import signin.profile.SignStorage;
import signin.profile.SignView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignupPresenter implements SignRefreshListener, SignManager.SignCallback {
    private static final String LOG_TAG = "Sign";

    /**
     * Created as a SignupModel in the constructor, with this presenter as its callback until
     * release().
     */
    public SignManager model;
    /**
     * Taken from the view; every view update triggered by a model callback is posted here instead
     * of running on the caller's thread.
     */
    public Handler handler;
    public SignView view;

    /**
     * When true, the next code-3 result is treated as a list of sign records and sent to the view,
     * and the flag is then cleared. When false, that result triggers a new sign-info request
     * instead.
     */
    public boolean awaitingSignList;

    /**
     * One-shot request to open the draw dialog on the next sign-info refresh for a logged-in user
     * who has not signed yet.
     */
    public boolean pendingSignPrompt = false;

    public SimpleDateFormat dateFormat;

    /**
     * Login state seen at the previous refresh(); starts false, so the first refresh while logged
     * in counts as a change.
     */
    public boolean lastLoginState = false;

    /**
     * Maps a sign-up failure code to view feedback. For -2 it shows one error, redraws and
     * reselects the stored sign day. For 1004 it only hides the loading state, with no message.
     * Any other code shows a different error string.
     */
    private void handleSignUpError(int retCode) {
        if (!view.isActive()) {
            return;
        }
        // onSignResult has already saved the signed flag for -2 before posting here, so the
        // reselected day reflects a signed state.
        if (retCode == -2) {
            view.showErrorRes(R.string.m);
            model.refreshView();
            model.selectDay(SignStorage.getSignDays());
        } else if (retCode == 1004) {
            view.hideLoading();
        } else {
            view.showErrorRes(R.string.q);
        }
    }

    /**
     * Same code mapping as handleSignUpError, used for action 4 results from the model.
     */
    private void handleSignInError(int retCode) {
        if (!view.isActive()) {
            return;
        }
        if (retCode == -2) {
            view.showErrorRes(R.string.m);
            model.refreshView();
            model.selectDay(SignStorage.getSignDays());
        } else if (retCode == 1004) {
            view.hideLoading();
        } else {
            view.showErrorRes(R.string.q);
        }
    }

    /**
     * For -2 and 0, marks the reward as drawn for the current user before the active check, so the
     * setting is saved even if the view is gone. The two codes show different messages and then
     * close the dialog. Any other code changes nothing.
     */
    private void handleRewardResult(int retCode) {
        if (retCode == -2) {
            AccountManager.Companion instance = AccountManager.Companion;
            BookshelfSettings.setDrawed(BaseApplication.getInstance(), true,
                    instance.currentUser().getLoginUin());
            if (!view.isActive()) {
                return;
            }
            view.showErrorRes(R.string.o);
            view.dismissDialog();
        } else if (retCode == 0) {
            AccountManager.Companion instance = AccountManager.Companion;
            BookshelfSettings.setDrawed(BaseApplication.getInstance(), true,
                    instance.currentUser().getLoginUin());
            if (!view.isActive()) {
                return;
            }
            view.showErrorRes(R.string.p);
            view.dismissDialog();
        }
    }

    /**
     * Unlike the reward path, the committed flag here is saved only while the view is active,
     * because the check comes first.
     */
    private void onSignUpSuccess() {
        if (!view.isActive()) {
            return;
        }
        view.showToast(AudioBookUtils.getString(R.string.W));
        AccountManager.Companion instance = AccountManager.Companion;
        String qq2 = instance.currentUser().getLoginUin();
        BookshelfSettings.setCommited(BaseApplication.getInstance(), true, qq2);
        updateView(model.getSignInfo());
    }

    /**
     * Order matters here. The view learns of the presenter and the handler is captured before the
     * model gets this callback, so any posted result has a handler to run on.
     */
    public SignupPresenter(SignView signView) {
        this.dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        this.awaitingSignList = false;

        this.view = signView;
        this.view.addPresenterToList(this);
        this.handler = this.view.getHandler();
        this.model = new SignupModel();
        this.model.setSignCallback(this);
    }

    /**
     * Redraws with fresh sign info and, for a logged-in user, may use up the pending draw prompt.
     */
    private void refreshSignUpPanel(SignInfo signInfo) {
        if (!view.isActive()) {
            return;
        }
        Log.i(LOG_TAG, "refreshSignUpPanel info" + signInfo);
        updateView(signInfo);
        if (AccountManager.Companion.isLoggedIn()) {
            // If the user has already signed, the prompt flag stays set and waits for a later
            // refresh.
            if (pendingSignPrompt && !signInfo.mAlreadySigned) {
                pendingSignPrompt = false;
                view.showDrawDialog();
            }
        }
    }

    /**
     * Marks the week's items after a sign result. An empty item list marks today as type 1. A
     * first item of type 1 shows the gift dialog and marks each returned signed day as type 2.
     * Otherwise today is marked type 1 and the first item is shown. Today's index is
     * getCurrentSignDay() - 1, e.g. day 3 maps to mItems.get(2), so mItems must not be empty.
     */
    private void handleSignItemsReturned(ReaderSubMenu info, SignInfo signInfo) {
        if (!view.isActive()) {
            return;
        }
        if (info.items.size() == 0) {
            SignStorage.saveSignedFlag(true);
            // signed
            SignItem wrapper = signInfo.mItems.get
                    (signInfo.getCurrentSignDay() - 1);
            wrapper.mSignedType = 1;

        } else {
            // This gift branch does not save the signed flag, unlike the other two branches.
            if (info.items.get(0).mItemType == 1) {
                view.showGiftDialog(info);
                // For example, signedDays [2, 3] marks mItems.get(1) and mItems.get(2). A day of 0
                // or past the list size throws.
                for (int tRetSignedDay : info.signedDays) {
                    // service return signed day start with 1
                    SignItem wrapper = signInfo.mItems.get
                            (tRetSignedDay - 1);
                    wrapper.mSignedType = 2;
                }
            } else {
                SignStorage.saveSignedFlag(true);
                SignItem wrapper = signInfo.mItems.get
                        (signInfo.getCurrentSignDay() - 1);
                wrapper.mSignedType = 1;
                view.showSignItem(info.items.get(0));
            }
        }
        updateView(signInfo);
    }

    /**
     * Acts only for a logged-in user. If the model has no sign records, the view is told they are
     * missing and no result is shown.
     */
    private void onSignUpReturned(SignItem item) {
        if (!view.isActive()) {
            return;
        }
        Log.i(LOG_TAG, "onSignUpReturned setAlreadyDrawState=");
        if (AccountManager.Companion.isLoggedIn()) {
            Log.i(LOG_TAG, "onSignUpReturned setAlreadyDrawState=true");
            if (model.getSignRecords() == null) {
                view.onSignRecordsMissing();
                return;
            }
            view.onSignResult(false, item, model
                    .getSignRecords(), model.getSignInfo());
        }
    }

    /**
     * Consumes awaitingSignList. When it is set, the data becomes the records of a result with no
     * item; otherwise the model is asked for sign info, which later returns as code 0.
     */
    private void showDrawState(Object data) {
        if (!view.isActive()) {
            return;
        }
        if (awaitingSignList) {
            // The data must be an ArrayList when awaitingSignList is set, or this cast fails at
            // runtime.
            ArrayList<Object> records = (ArrayList<Object>) data;
            view.onSignResult(false, null, records, model.getSignInfo());
            awaitingSignList = false;
        } else {
            model.requestSignInfo();
        }
    }

    private void onSignUpFailed() {
        if (!view.isActive()) {
            return;
        }
        view.showErrorRes(R.string.n);
        updateView(model.getSignInfo());
    }

    /**
     * Chooses the prompt for a logged-in user who has checked in today. On day 7 the order is:
     * missed days (count shown), then not drawn, then a saved last reward that is not committed,
     * else the dialog is dismissed. On other days only missed days produce a message. If the user
     * has not checked in, the view is refreshed. For example, day 7 with two missed days shows J0
     * formatted with 2.
     */
    public void checkSignPrompt(SignInfo signInfo) {
        if (!view.isActive()) {
            return;
        }
        if (signInfo == null) {
            return;
        }
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            boolean hasCheckInToday = signInfo.isCheckInToday();
            List<SignItem> missDays = signInfo
                    .getMissDaysTillNow(signInfo.getCurrentSignDay());
            boolean hasMissDays = false;
            int countMissDays = 0;
            // missDays is null only when the week has no items; the count then stays 0 and no
            // missed-day message appears.
            if (missDays != null) {
                if (missDays.size() > 0) {
                    hasMissDays = true;
                }
                countMissDays = missDays.size();
            }
            String qq = ServiceLocator.getService(LoginService.class)
                    .getLoginUser().getLoginUin();
            if (hasCheckInToday) {
                if (signInfo.getCurrentSignDay() == 7) {
                    if (hasMissDays) {
                        view.showMessage(String.format(BaseApplication.getInstance()
                                .getString(R.string.J0), countMissDays));
                    } else if (!BookshelfSettings.isDrawed(BaseApplication.getInstance(),
                            ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin())) {
                        view.showMessage(BaseApplication.getInstance()
                                .getString(R.string.I0));
                    } else if (!TextUtils.isEmpty(BookshelfSettings.getLastReward
                            (BaseApplication.getInstance(), qq)) && !BookshelfSettings.isCommited
                            (BaseApplication.getInstance(), ServiceLocator.getService(
                                    LoginService.class).getLoginUser().getLoginUin())) {
                        view.showMessage(BaseApplication.getInstance().getString(R.string.L0));
                    } else {
                        view.dismissDialog();
                    }
                } else {
                    if (hasMissDays) {
                        view.showMessage(String.format(
                                BaseApplication.getInstance().getString(R.string.J0),
                                countMissDays));
                    } else {
                        view.dismissDialog();
                    }
                }
            } else {
                view.onSignRefreshed();
            }

        }
    }

    @Override
    public void onDataReady(final int retCode, Object item) {
        Log.i(LOG_TAG, "onSignUpReturned resultType=" + retCode);
        Log.i(LOG_TAG, "onSignUpReturned item=" + item);
        switch (retCode) {
            case 3:
                if (item != null) {
                    if (!view.isActive()) {
                        return;
                    }
                    handler.post(
                            () -> {
                                showDrawState(item);
                            }
                    );
                }
                break;
            case 0:
                if (item != null) {
                    SignInfo signInfo = (SignInfo) item;

                    Log.i(LOG_TAG, "onSignUpReturned info.mCurrentSignDay=" + signInfo
                            .getCurrentSignDay());
                    // On any day other than 7, clears the drawn, last-reward and committed
                    // settings for the logged-in user, so the day-7 checks in checkSignPrompt
                    // begin from an empty state.
                    if (signInfo.getCurrentSignDay() != 7) {
                        if (AccountManager.Companion.isLoggedIn()) {
                            Log.i(LOG_TAG, "onSignUpReturned info" + ".mCurrentSignDay=" + signInfo
                                    .getCurrentSignDay());
                            AccountManager.Companion instance1 = AccountManager.Companion;
                            BookshelfSettings.setDrawed(BaseApplication.getInstance(), false, instance1
                                    .currentUser().getLoginUin());
                            BookshelfSettings.setLastReward(BaseApplication.getInstance(), "",
                                    ServiceLocator.getService(LoginService.class)
                                            .getLoginUser().getLoginUin());
                            BookshelfSettings.setCommited(BaseApplication.getInstance(), false,
                                    ServiceLocator.getService(LoginService.class).getLoginUser()
                                            .getLoginUin());
                        }
                    }
                    // Stores today's day of month, e.g. 15 on the 15th; refresh() later passes it
                    // back to model.selectDay.
                    SignStorage.saveSignDays(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    if (!view.isActive()) {
                        return;
                    }
                    handler.post(
                            () -> {
                                refreshSignUpPanel(signInfo);
                            }
                    );
                }
                break;
            case 1:
                if (item != null) {
                    ReaderSubMenu info = (ReaderSubMenu) item;
                    SignInfo signInfo = model.getSignInfo();
                    // The flag is set on the model's own SignInfo object, which the posted handler
                    // then updates further.
                    signInfo.mAlreadySigned = true;
                    if (!view.isActive()) {
                        return;
                    }
                    handler.post(
                            () -> {
                                handleSignItemsReturned(info, signInfo);
                            }
                    );
                    // Runs right away rather than on the handler, and only if the active check
                    // above passed.
                    model.submitSign();
                }
                break;
            case 2:
                if (item != null) {
                    SignItem tItem = (SignItem) item;
                    AccountManager.Companion instance = AccountManager.Companion;
                    String userId = instance.currentUser().getLoginUin();
                    // An item that needs an address shows the fill button and resets committed to
                    // false. Otherwise the button is hidden and committed is left unchanged.
                    if (tItem.mNeedAddress) {
                        BookshelfSettings.setFillBtnShowed(BaseApplication.getInstance(), true,
                                userId);
                        BookshelfSettings.setCommited(BaseApplication.getInstance(), false, userId);
                    } else {
                        BookshelfSettings.setFillBtnShowed(BaseApplication.getInstance(), false,
                                userId);
                    }
                    AccountManager.Companion instance6 = AccountManager.Companion;
                    BookshelfSettings.setDrawed(BaseApplication.getInstance(), true, instance6
                            .currentUser().getLoginUin());
                    if (!view.isActive()) {
                        return;
                    }
                    handler.post(
                            () -> {
                                onSignUpReturned(tItem);
                            }
                    );
                }
                break;
            // This case has no item null check; it marks the current user as committed before
            // posting the failure display.
            case 5:
                AccountManager.Companion instance1 = AccountManager.Companion;
                String qq1 = instance1.currentUser().getLoginUin();
                BookshelfSettings.setCommited(BaseApplication.getInstance(), true, qq1);
                if (!view.isActive()) {
                    return;
                }
                handler.post(
                        () -> {
                            onSignUpFailed();
                        }
                );
        }
    }

    @Override
    public void onSignResult(int action, final int retCode) {
        switch (action) {
            case 0:
                if (!view.isActive()) {
                    return;
                }
                handler.post(
                        () -> presenterRefreshSignUpInfo()
                );
                break;
            case 2:
                // This case posts without an active check; handleRewardResult saves its setting
                // first and checks activity itself.
                handler.post(
                        () -> handleRewardResult(retCode)
                );
                break;
            case 5:
                if (!view.isActive()) {
                    return;
                }
                handler.post(
                        () -> onSignUpSuccess()
                );
                break;
            case 4:
                // For -2 the signed flag is saved before the active check, so it is stored even if
                // nothing is shown.
                if (retCode == -2) {
                    SignStorage.saveSignedFlag(true);
                }
                if (!view.isActive()) {
                    return;
                }
                handler.post(
                        () -> handleSignInError(retCode)
                );
                break;
            case 1:
                if (retCode == -2) {
                    SignStorage.saveSignedFlag(true);
                }
                if (!view.isActive()) {
                    return;
                }
                handler.post(
                        () -> handleSignUpError(retCode)
                );
                break;
        }
    }

    @Override
    public void refresh() {
        // A logged-out user gets a view refresh, but the method still goes on to reset state and
        // reselect the day.
        if (!AccountManager.Companion.isLoggedIn()) {
            if (!view.isActive()) {
                return;
            }
            view.onSignRefreshed();
        }
        // A login change clears the shared signed flag, e.g. logging out after signing in sets it
        // to false, and then records the new state.
        if (lastLoginState != AccountManager.Companion.isLoggedIn()) {
            SignInfoHolder.getInstance().setSigned(false);
            lastLoginState = AccountManager.Companion.isLoggedIn();
        }
        setSignStatus(SignStorage.getSignDays());
    }

    public void setSignStatus(int day) {
        model.selectDay(day);
    }

    private void presenterRefreshSignUpInfo() {
        if (!view.isActive()) {
            return;
        }
        updateView(model.getSignInfo());
    }

    public void updateView(SignInfo signInfo) {
        throw null;
    }

    @Override
    public void release() {
        model.setSignCallback(null);
    }
}
