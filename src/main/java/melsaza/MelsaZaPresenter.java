/*
 * Contract between the monthly VIP screen and its logic. It covers data loading, the ordered pay
 * levels and the chosen index, gold charge or subscription payment, contract cancellation, and VIP
 * state queries. Releasable adds release for dropping payment state.
 */
package melsaza;

import com.qq.reader.common.bean.BookMelsaZaBean;
import com.qq.reader.core.utils.Releasable;

import java.util.List;

/**
 * @describe 月包VIP的P层，负责处理UI逻辑和数据层
 */
public interface MelsaZaPresenter extends Releasable {
    /**
     * 加载月包VIP数据
     */
    void loadData();

    /**
     * 开始订阅
     */
    void startSubscription();

    /**
     * 月包vip页-去充值
     *
     * @param isAutoDeduct 是否自动扣费
     */
    void startGoldCharge(boolean isAutoDeduct);

    void setSelectedIndex(int selectedIndex);

    int getSelectedIndex();

    void changePayType(int payType);

    boolean isAutoDeductEnabled();

    /**
     * V包 月份档位列表
     */
    List<BookMelsaZaBean.PayLevelBean> getPayLevels();

    /**
     * Marks each level whose ywAmount equals amount as selected, falls back to the first level
     * when none match, and returns the list.
     */
    List<BookMelsaZaBean.PayLevelBean> selectLevelByAmount(String amount);

    List<BookMelsaZaBean.Icon> getIcons();

    /**
     * 当前选中的月份档位数据
     */
    BookMelsaZaBean.PayLevelBean getCurrentPayLevel();

    BookMelsaZaBean.PayLevelBean getSelectedPayLevel();

    void resetPayState();

    boolean isContractType();

    boolean isVip();

    long getVipEndTime();

    void cancelContract2();

    boolean isFirstPayAttempt();
}
