/*
 * Lets the download ad platforms receive the context, their manager classes and the privacy and
 * personalization switches, and, through updateActivity, the current page.
 */
package adhandler;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;

import java.util.List;

/**
 * 应用下载类广告平台（实现见 DownloadAdHandlerImpl）
 */
public interface DownloadAdHandler {
    void attachContext(Context context);

    void setAdManagerClasses(List<AdManagerClassBean> managerClassBeans);

    void updateAgreePrivacyStrategy(boolean privacyAgreed);

    void setPersonalizedRecommend(boolean isPersonalized);

    /**
     * 主进程回到前台时把当前页面交给下载平台
     */
    void updateActivity(Activity activity);
}
