/*
 * Screen side that the presenter drives: it shows loaded data, or null on failure, and supplies
 * its activity, report parameters and toasts.
 */
package melsaza;

import android.app.Activity;

import com.qq.reader.common.bean.BookMelsaZaBean;
import com.qq.reader.core.utils.PresenterHost;

import java.util.Map;

/**
 * @describe 月包VIP的V层，负责更新界面
 */
public interface MelsaZaView extends PresenterHost {
    void showMelsaZa(BookMelsaZaBean bookMelsaZaBean);

    Activity getActivity();

    Map<String, String> getReportParams();

    void showToast(String message);
}
