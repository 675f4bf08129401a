package scrollpage;

import android.view.View;

import com.qq.reader.module.readpage.view.model.UnlockModel;
import com.qq.reader.module.scroll.page.pay.PayPageView;

import purchase.PurchaseInfo;

/**
 * The scroll reading view as the host its page containers and page views are given: the pay page
 * and its buy, unlock, login and recharge steps go back to it.
 */
public interface AdvManager {
    void setIPayPageView(PayPageView iPayPage);

    void refreshPayPage();

    void onPayPageUpdate();

    void onUnlockItemClick(UnlockModel unlockModel, View view, int price);

    void onUnlockModelChanged(UnlockModel unlockModel);

    void onRechargeRequested();

    void onLoginRequested();

    void onLoginStateChanged();

    void onPayStart();

    void onPayCancel();

    void onBuySuccess();

    void onBuyFail();

    void onPurchaseResult(int resultCode, long chapterId, PurchaseInfo purchaseInfo);

    void onAutoBuyChanged();
}
