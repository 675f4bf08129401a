/*
 * Holds the runtime state of one app-download ad: statistics ids, strategy and bidding data,
 * platform, the raw origin ad with its parsed JsDownloadApp, the click view and times, download
 * and task status, reward coins and feature switches. Two static helpers turn JSON into a
 * JsDownloadApp or into an object of a given class, and two instance helpers turn the stored
 * objects back into JSON. All four log failures through xlog and return null or an empty string
 * instead of throwing. A fresh bean starts with appStatus UNINITIALIZED, ywShowPos -1 and
 * checkLogin true, and downloadStart is volatile so its latest write is visible across threads.
 */
package com.ixlefen.cooperate.adsdk.model;

import android.text.TextUtils;
import android.view.View;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

import java.io.Serializable;
import java.util.HashMap;

public class AppDownloadAdBean extends BaseGsonBean implements Serializable {
    /**
     * Codes for taskStatus. A new bean's taskStatus is 0, equal to TASK_NOT_INT. setTaskStatus
     * accepts any int, so values outside these four pass unchecked.
     */
    public static final int TASK_DOING = 1;
    public static final int TASK_FINISH = 2;
    public static final int TASK_NOT_INT = 0;
    public static final int TASK_REWARD = 3;

    //统计相关
    private String ywAppPkg;
    private long ywPosId;
    //策略平台代码位
    private String strategyPosId;
    //竞价策略ID
    private long strategyId;
    //所属平台
    private int platform;
    //bookID
    private String ywBookId;
    //在推荐列表中的位置
    private int ywShowPos = -1;
    //进度
    private float ywProgress;
    //在推荐列表中的模块ID
    private String ywModuleId;
    //APPID
    private String appId;
    //原始广告数据
    private Object originAd;
    //原始广告json转换为的bean对象
    private JsDownloadApp jsDownloadApp;
    //点击的View
    private View clickView;

    //自定义点击时间
    private long clickStartTime;
    private long time;

    //渠道
    private String channel;

    /**
     * volatile makes a write on one thread visible to reads on others, but a check through
     * isDownloadStart followed by setDownloadStart is still two separate steps.
     */
    private volatile boolean downloadStart;
    //广告权重
    private int priority;
    //app下载状态
    private AppDownloadStatus appStatus = AppDownloadStatus.UNINITIALIZED;
    //任务状态
    private int taskStatus;
    //打开app登录开关
    private boolean checkLogin = true;

    //按钮动画开关
    private boolean buttonAnimation;

    //统计参数
    private HashMap<String, String> statMap;
    /**
     * Coin count for downloading the app; isRewardCoin treats only positive values as a reward, so
     * 0 and negatives both mean none.
     */
    private int downloadAppRewardCoin;

    private int openAppWindowShowTime;
    private boolean cacheOpenApp;
    private boolean reservedWifiDownload;
    private String ywRequestId;
    /**
     * Bidding strategy and price are stored as strings here, while AdvBean holds its bidding price
     * as an int; these classes do no conversion between the two.
     */
    private String ywBiddingStrategy;
    private String ywBiddingPrice;

    /**
     * TextUtils.isEmpty sends null and empty input straight to null without calling the parser.
     * Any Exception from JsonParser.fromJson is logged and also turned into null, so a null result
     * means either no input or a failed parse.
     */
    public static JsDownloadApp jsonParseToJsDownloadAd(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonParser.fromJson(json, JsDownloadApp.class);
        } catch (Exception e) {
            Log.e("jsonParseToJsDownloadAd ", "" + e);
            return null;
        }
    }

    /**
     * Same pattern for an arbitrary target type: null or empty json, or a null cls, gives null.
     * The raw Class parameter and Object return type leave the caller to cast the result to the
     * class it passed.
     */
    public static Object jsonParseToOriginAd(String json, Class cls) {
        if (TextUtils.isEmpty(json) || cls == null) {
            return null;
        }
        try {
            return JsonParser.fromJson(json, cls);
        } catch (Exception e) {
            Log.e("jsonParseToOriginAd ", "" + e);
            return null;
        }
    }

    /**
     * Reverse of jsonParseToJsDownloadAd. Gives an empty string when nothing is stored or when
     * JsonParser.toJson throws; otherwise it returns whatever toJson returns for the stored bean.
     */
    public String getJsDownloadAdJson() {
        if (this.jsDownloadApp == null) {
            return "";
        }
        try {
            return JsonParser.toJson(this.jsDownloadApp);
        } catch (Exception e) {
            Log.e("getJsDownloadJson ", "" + e);
            return "";
        }
    }

    /**
     * Serializes whatever object setOriginAd stored, of any type; the same empty string covers
     * both a null originAd and a failed conversion.
     */
    public String getOriginAdJson() {
        if (this.originAd == null) {
            return "";
        }
        try {
            return JsonParser.toJson(this.originAd);
        } catch (Exception e) {
            Log.e("getOriginAdJson ", "" + e);
            return "";
        }
    }

    public String getAppId() {
        return this.appId;
    }

    public AppDownloadStatus getAppStatus() {
        return this.appStatus;
    }

    public String getChannel() {
        return this.channel;
    }

    public long getClickStartTime() {
        return this.clickStartTime;
    }

    public View getClickView() {
        return this.clickView;
    }

    public int getDownloadAppRewardCoin() {
        return this.downloadAppRewardCoin;
    }

    public JsDownloadApp getJsDownloadApp() {
        return this.jsDownloadApp;
    }

    public int getOpenAppWindowShowTime() {
        return this.openAppWindowShowTime;
    }

    public Object getOriginAd() {
        return this.originAd;
    }

    public int getPlatform() {
        return this.platform;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Returns the stored map itself, so entries a caller adds or removes change this bean's
     * statistics parameters.
     */
    public HashMap<String, String> getStatMap() {
        return this.statMap;
    }

    public long getStrategyId() {
        return this.strategyId;
    }

    public String getStrategyPosId() {
        return this.strategyPosId;
    }

    public int getTaskStatus() {
        return this.taskStatus;
    }

    public long getTime() {
        return this.time;
    }

    public String getYwAppPkg() {
        return this.ywAppPkg;
    }

    public String getYwBiddingPrice() {
        return this.ywBiddingPrice;
    }

    public String getYwBiddingStrategy() {
        return this.ywBiddingStrategy;
    }

    public String getYwBookId() {
        return this.ywBookId;
    }

    public String getYwModuleId() {
        return this.ywModuleId;
    }

    public long getYwPosId() {
        return this.ywPosId;
    }

    public float getYwProgress() {
        return this.ywProgress;
    }

    public String getYwRequestId() {
        return this.ywRequestId;
    }

    public int getYwShowPos() {
        return this.ywShowPos;
    }

    public boolean isButtonAnimation() {
        return this.buttonAnimation;
    }

    public boolean isCacheOpenApp() {
        return this.cacheOpenApp;
    }

    public boolean isCheckLogin() {
        return this.checkLogin;
    }

    public boolean isDownloadStart() {
        return this.downloadStart;
    }

    public boolean isReservedWifiDownload() {
        return this.reservedWifiDownload;
    }

    /**
     * True only for a positive coin count: 5 gives true, while 0 and -3 give false.
     */
    public boolean isRewardCoin() {
        return this.downloadAppRewardCoin > 0;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * No null check, so appStatus can become null after construction despite its UNINITIALIZED
     * default.
     */
    public void setAppStatus(AppDownloadStatus appDownloadStatus) {
        this.appStatus = appDownloadStatus;
    }

    public void setButtonAnimation(boolean buttonAnimation) {
        this.buttonAnimation = buttonAnimation;
    }

    public void setCacheOpenApp(boolean cacheOpenApp) {
        this.cacheOpenApp = cacheOpenApp;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCheckLogin(boolean checkLogin) {
        this.checkLogin = checkLogin;
    }

    public void setClickStartTime(long clickStartTime) {
        this.clickStartTime = clickStartTime;
    }

    public void setClickView(View view) {
        this.clickView = view;
    }

    public void setDownloadAppRewardCoin(int downloadAppRewardCoin) {
        this.downloadAppRewardCoin = downloadAppRewardCoin;
    }

    public void setDownloadStart(boolean downloadStart) {
        this.downloadStart = downloadStart;
    }

    public void setJsDownloadApp(JsDownloadApp jsDownloadApp) {
        this.jsDownloadApp = jsDownloadApp;
    }

    public void setOpenAppWindowShowTime(int openAppWindowShowTime) {
        this.openAppWindowShowTime = openAppWindowShowTime;
    }

    public void setOriginAd(Object originAd) {
        this.originAd = originAd;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReservedWifiDownload(boolean reservedWifiDownload) {
        this.reservedWifiDownload = reservedWifiDownload;
    }

    public void setStatMap(HashMap<String, String> hashMap) {
        this.statMap = hashMap;
    }

    public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
    }

    public void setStrategyPosId(String strategyPosId) {
        this.strategyPosId = strategyPosId;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setYwAppPkg(String ywAppPkg) {
        this.ywAppPkg = ywAppPkg;
    }

    public void setYwBiddingPrice(String ywBiddingPrice) {
        this.ywBiddingPrice = ywBiddingPrice;
    }

    public void setYwBiddingStrategy(String ywBiddingStrategy) {
        this.ywBiddingStrategy = ywBiddingStrategy;
    }

    public void setYwBookId(String ywBookId) {
        this.ywBookId = ywBookId;
    }

    public void setYwModuleId(String ywModuleId) {
        this.ywModuleId = ywModuleId;
    }

    public void setYwPosId(long ywPosId) {
        this.ywPosId = ywPosId;
    }

    public void setYwProgress(float ywProgress) {
        this.ywProgress = ywProgress;
    }

    public void setYwRequestId(String ywRequestId) {
        this.ywRequestId = ywRequestId;
    }

    public void setYwShowPos(int ywShowPos) {
        this.ywShowPos = ywShowPos;
    }

    @Override
    public String toString() {
        // Nested originAd, jsDownloadApp and clickView print through their own toString. The
        // following are not printed: channel, clickStartTime, downloadStart, checkLogin, statMap,
        // the reward, window and cache fields, reservedWifiDownload, ywRequestId and the two
        // bidding strings.
        return "AppDownloadAdBean{ywAppPkg='" + this.ywAppPkg + "', ywPosId=" + this.ywPosId + ", strategyPosId='" + this.strategyPosId + "', strategyId=" + this.strategyId + ", platform=" + this.platform + ", ywBookId='" + this.ywBookId + "', ywShowPos=" + this.ywShowPos + ", ywProgress=" + this.ywProgress + ", ywModuleId='" + this.ywModuleId + "', appId='" + this.appId + "', originAd=" + this.originAd + ", jsDownloadApp=" + this.jsDownloadApp + ", clickView=" + this.clickView + ", time=" + this.time + ", priority=" + this.priority + ", appStatus=" + this.appStatus + ", taskStatus=" + this.taskStatus + ", buttonAnimation=" + this.buttonAnimation + '}';
    }
}
