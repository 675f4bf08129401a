/*
 * Coordinates the monthly VIP screen. loadData fetches the package through MelsaZaDataLoader,
 * stores it in melsaZaInfo and posts showMelsaZa to the view's handler; the view then reads pay
 * levels, icons and VIP state from here. getPayLevels builds and caches the ordered level list,
 * and the view picks an index that startGoldCharge or startSubscription turn into a payment
 * through PayService or the PayController. Charge results come back as handler messages, while
 * paying and selectedPayLevel act as in-progress guards until results, resetPayState or release
 * clear them.
 */
package melsaza;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.numeric.IntParseUtils;
import app.settings.SettingsStore;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.bean.BookMelsaZaBean;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.pay.PayService;
import com.qq.reader.profilemodule.R;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vh.PayController;

/**
 * @describe 月包VIP P层，负责处理UI逻辑和数据层
 */
public class MelsaZaPresenterImpl implements MelsaZaPresenter {

    public final MelsaZaView view;
    public final MelsaZaDataSource dataLoader;

    // 当前选中的档位索引（默认 0：首选默认档位）
    public int selectedIndex = 0;
    /**
     * Level list cached by getPayLevels; loadData sets it back to null so the next call rebuilds
     * it.
     */
    public List<BookMelsaZaBean.PayLevelBean> payLevels;
    /**
     * Last loaded response: null before the first load and after a failed one, in which case the
     * null-checking getters return false or null.
     */
    public BookMelsaZaBean melsaZaInfo;
    /**
     * Set while a gold charge is outstanding so startGoldCharge refuses a second one; cleared by
     * the charge result, a thrown exception or release.
     */
    public boolean paying;
    public final PayController payProxy;
    /**
     * Level chosen for the current payment; startSubscription treats a non-null value as a payment
     * already running until resetPayState clears it.
     */
    public BookMelsaZaBean.PayLevelBean selectedPayLevel;

    /**
     * 支付尝试次数，默认为0
     */
    public int payAttempts;

    /**
     * Registers itself with the view and hands the view's handler to the pay controller, so the
     * view must already provide its handler here.
     */
    public MelsaZaPresenterImpl(MelsaZaView view) {
        this.view = view;
        dataLoader = new MelsaZaDataLoader();
        view.addPresenterToList(this);
        payProxy = ServiceLocator.getService(PayService.class).getPayProxy();
        payProxy.attachHandler(view.getHandler());
    }

    /**
     * Records the cancel-contract event with the view's report parameters and reloads data to show
     * the new contract state; the bundle is not read.
     */
    private void onCancelContractResult(Bundle bundle) {
        RdmServiceHelper.stat("event_XE211", view.getReportParams());
        loadData();
    }

    /**
     * Clears the paying guard and maps resultCode to a handler message: 0 sends 101, -3 sends 103,
     * any other value 102. Bundle.getInt yields 0 for a missing key, so such a bundle takes the
     * 101 path.
     */
    private void onGoldChargeResult(Bundle bundle) {
        paying = false;

        int resultCode = bundle.getInt("resultCode");
        if (resultCode == 0) {
            view.getHandler().sendEmptyMessage(101);
        } else if (resultCode == -3) {
            view.getHandler().sendEmptyMessage(103);
        } else {
            view.getHandler().sendEmptyMessage(102);
        }
    }

    public boolean isHeytapVip() {
        if (melsaZaInfo == null) {
            return false;
        }
        return melsaZaInfo.getHeytapVipStatus() == 1 || melsaZaInfo.getHeytapVipStatus() == 2 ||
                melsaZaInfo.getHeytapVipStatus() == 3;
    }

    public boolean isMelsaZaActive() {
        if (melsaZaInfo == null) {
            return false;
        }
        return melsaZaInfo.getMonthStatus() == 2;
    }

    /**
     * 去充值
     *
     * @param autoDeductFlag 是否自动扣费
     */
    @Override
    public void startGoldCharge(boolean autoDeductFlag) {
        // A repeat tap while a charge is outstanding only shows a toast.
        if (paying) {
            view.showToast(view.getActivity().getString(R.string.pay_in_progress));
            return;
        }

        // Without data, or with selectedIndex past the list end, nothing happens and paying stays
        // false.
        selectedPayLevel = getCurrentPayLevel();
        if (selectedPayLevel == null || melsaZaInfo == null) {
            return;
        }
        paying = true;
        Map<String, Integer> params = buildPayParams();
        String ywIntegrateMonthPrice = String.valueOf(selectedPayLevel.getShowprice());

        int userPayChannelType = SettingsStore.UserConfig.getPayChannelType();
        int autoDeduct = selectedPayLevel.getAutoDeduct();
        // Renewal mode for doGoldCharge: 2 by default, 3 for a level with autoDeduct 1.
        int contractAutoRenewal = 2;
        if (autoDeduct == 1) {
            contractAutoRenewal = 3;
            // With the remote switch on, the saved pay channel is set to 1 and auto deduction
            // forced on for this call only; userPayChannelType holds the value to restore.
            if (isAutoDeductEnabled()) {
                SettingsStore.UserConfig.setPayChannelType(1);
                autoDeductFlag = true;
            }
        }
        // If doGoldCharge throws, the guard is released and message 102 is sent as for a failed
        // result; otherwise paying stays true until onGoldChargeResult runs.
        try {
            // 自动扣费档位且开关打开时，强制开启自动续费
            ServiceLocator.getService(PayService.class).doGoldCharge(view.getActivity(), IntParseUtils.parseIntOrZero(selectedPayLevel.getYwAmount()),
                    Double.valueOf(ywIntegrateMonthPrice).doubleValue(),
                    "",
                    contractAutoRenewal,
                    params,
                    null, autoDeductFlag, bundle -> onGoldChargeResult(bundle));

        } catch (Exception ex) {
            paying = false;
            view.getHandler().sendEmptyMessage(102);
        }
        // Restores the channel read before the call, also after an exception, since the catch does
        // not return.
        if (autoDeduct == 1) {
            SettingsStore.UserConfig.setPayChannelType(userPayChannelType);
        }
    }


    @Override
    public void startSubscription() {
        // A non-null selectedPayLevel, left by an earlier subscription or gold charge, blocks a
        // new request until resetPayState.
        if (selectedPayLevel != null) {
            view.showToast(view.getActivity().getString(R.string.pay_in_progress));
            return;
        }
        selectedPayLevel = getCurrentPayLevel();
        if (selectedPayLevel == null) {
            return;
        }
        // The counter only goes from 0 to 1 here, so isFirstPayAttempt turns false after the first
        // request until resetPayState.
        if (payAttempts == 0) {
            payAttempts++;
        }
        payProxy.requestPay(selectedPayLevel.getMonth(), false, IntParseUtils.parseIntOrZero(selectedPayLevel.getYwAmount()));
    }

    @Override
    public void resetPayState() {
        // Clears both payment markers, so startSubscription accepts a new request and
        // isFirstPayAttempt is true again.
        selectedPayLevel = null;
        payAttempts = 0;
    }

    public boolean isContracted() {
        if (melsaZaInfo == null) {
            return false;
        }
        return melsaZaInfo.getContractStatus() == 1;
    }

    @Override
    public List<BookMelsaZaBean.Icon> getIcons() {
        if (melsaZaInfo == null) {
            return null;
        }
        return melsaZaInfo.getIcons();
    }

    @Override
    public List<BookMelsaZaBean.PayLevelBean> selectLevelByAmount(String amount) {
        // Returns null before getPayLevels has built a non-empty list, and the list with its flags
        // untouched when amount is empty.
        if (payLevels == null || payLevels.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(amount)) {
            return payLevels;
        }

        // Flags are rewritten for every non-null level, so duplicates of the amount all end up
        // selected. For example, amounts ["10","30"] with "30" selects only the second, while "50"
        // matches none and selects the first.
        boolean hasMatch = false;
        for (int i = 0; i < payLevels.size(); i++) {
            BookMelsaZaBean.PayLevelBean level = payLevels.get(i);
            if (level == null) {
                continue;
            }
            if (!TextUtils.isEmpty(level.getYwAmount()) && level.getYwAmount().equals(amount)) {
                level.setSelected(true);
                hasMatch = true;
            } else {
                level.setSelected(false);
            }
        }
        if (!hasMatch) {
            BookMelsaZaBean.PayLevelBean firstLevel = payLevels.get(0);
            if (firstLevel != null) {
                firstLevel.setSelected(true);
            }
        }
        return payLevels;
    }

    @Override
    public boolean isAutoDeductEnabled() {
        // A missing config object, or a JSONException such as an absent isOpen key, leaves the
        // result false.
        boolean isAutoDeduct = false;
        try {
            JSONObject jsonObject = ConfigManager.getInstance()
                    .getJsonObject("autoDeductAliPaySwitch", null);

            if (jsonObject != null) {
                isAutoDeduct = jsonObject.getBoolean("isOpen");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isAutoDeduct;
    }

    @Override
    public List<BookMelsaZaBean.PayLevelBean> getPayLevels() {
        // Cached until loadData replaces the data. Requires melsaZaInfo to be loaded, since it
        // is dereferenced without a check.
        if (payLevels != null) {
            return payLevels;
        }
        payLevels = melsaZaInfo.getPayLevel();

        if (payLevels == null || payLevels.isEmpty()) {
            return payLevels;
        }

        boolean vip = isVip();
        boolean isContracted = isContracted();

        // Only the first auto-deduct level is touched. With levels [A, B(auto), C], a contracted
        // VIP gets [A, C]; anyone else gets [B, A, C].
        if (vip && isContracted) {
            ListIterator<BookMelsaZaBean.PayLevelBean> iterator = payLevels.listIterator();
            while (iterator.hasNext()) {
                BookMelsaZaBean.PayLevelBean next = iterator.next();
                if (next.getAutoDeduct() != 1) {
                    continue;
                }
                iterator.remove();
                break;
            }
        } else {
            ListIterator<BookMelsaZaBean.PayLevelBean> iterator = payLevels.listIterator();
            BookMelsaZaBean.PayLevelBean match = null;
            while (iterator.hasNext()) {
                BookMelsaZaBean.PayLevelBean next = iterator.next();
                if (next.getAutoDeduct() != 1) {
                    continue;
                }
                iterator.remove();
                match = next;
                break;
            }
            if (match != null) {
                payLevels.add(0, match);
            }
        }
        // The first remaining level becomes the default selection. If the removal above emptied
        // a one-item list, nothing is selected.
        selectedIndex = 0;
        if (payLevels.isEmpty()) {
            return payLevels;
        }
        payLevels.get(0).setSelected(true);

        return payLevels;
    }

    @Override
    public boolean isContractType() {
        if (melsaZaInfo == null) {
            return false;
        }
        return melsaZaInfo.isContractType();
    }

    @Override
    public BookMelsaZaBean.PayLevelBean getCurrentPayLevel() {
        // Reads melsaZaInfo.getPayLevel() at selectedIndex, giving null when data is missing, the
        // list is empty or the index is past its end.
        if (melsaZaInfo == null
                || melsaZaInfo.getPayLevel() == null
                || melsaZaInfo.getPayLevel().isEmpty()
                || melsaZaInfo.getPayLevel().size() <= selectedIndex) {
            return null;
        }
        return melsaZaInfo.getPayLevel().get(selectedIndex);
    }

    @NonNull
    public final Map<String, Integer> buildPayParams() {
        Map<String, Integer> params = new HashMap<>();
        params.put("gearId", selectedPayLevel.getGearId());
        params.put("months", selectedPayLevel.getMonth());
        params.put("days", selectedPayLevel.getDays());
        params.put("discount", selectedPayLevel.getDiscount());
        params.put("areaId", melsaZaInfo.getAreaId());
        if (melsaZaInfo.getGearVersion() <= 0) {
            params.put("gearVersion", 3);
        } else {
            params.put("gearVersion", melsaZaInfo.getGearVersion());
        }
        return params;
    }


    @Override
    public void setSelectedIndex(int selectedIndex) {
        // No range check here; getCurrentPayLevel returns null for an index past the list end.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void changePayType(int payType) {
        payProxy.setPayType(payType);
    }

    /**
     * VIP means the month package is active (monthStatus 2) or the Heytap status is 1, 2 or 3;
     * with no data loaded, both are false.
     */
    @Override
    public boolean isVip() {
        return isMelsaZaActive() || isHeytapVip();
    }

    @Override
    public long getVipEndTime() {
        // Requires loaded data, since melsaZaInfo is not null-checked.
        return melsaZaInfo.getVipEndTime();
    }

    @Override
    public void cancelContract2() {
        // The result callback reloads data through onCancelContractResult.
        ServiceLocator.getService(PayService.class).cancelContract(view.getActivity(), bundle -> onCancelContractResult(bundle));
    }

    @Override
    public boolean isFirstPayAttempt() {
        return payAttempts < 1;
    }

    @Override
    public BookMelsaZaBean.PayLevelBean getSelectedPayLevel() {
        return selectedPayLevel;
    }

    /**
     * 加载月包VIP数据
     */
    @Override
    public void loadData() {
        dataLoader.loadMelsaZa(new DataCallback<BookMelsaZaBean>() {
            @Override
            public void onSuccess(BookMelsaZaBean bookMelsaZaBean) {
                // New data drops the cached level list and resets the selection. showMelsaZa is
                // then posted to the view's handler, since the callback may run on another thread.
                melsaZaInfo = bookMelsaZaBean;
                payLevels = null;
                selectedIndex = 0;
                view.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.showMelsaZa(bookMelsaZaBean);
                    }
                });
            }

            @Override
            public void onFail(Exception ex) {
                // On failure, the data and the cache are cleared and the view receives null;
                // selectedIndex keeps its value.
                melsaZaInfo = null;
                payLevels = null;
                view.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.showMelsaZa(null);
                    }
                });
            }
        });
    }

    @Override
    public void release() {
        // Only the gold-charge guard is cleared; selectedPayLevel and payAttempts stay until
        // resetPayState.
        paying = false;
    }
}
