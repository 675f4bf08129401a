package app.api;

import com.qq.reader.common.utils.ReaderUrls;

/**
 * Addresses of the audio book pages and actions, all on the app's host.
 */
public class ApiUrls {
    /** 有声首页频道 */
    public static String welriVanChannelUrl = ReaderUrls.hostUrl + "audio/home/channel";
    /** 有声栏目列表 */
    public static String audioColumnListUrl = ReaderUrls.hostUrl + "audio/column/list";
    /** 有声详情页的相关推荐 */
    public static String audioDetailRecommendUrl = ReaderUrls.hostUrl + "audio/detail/recommend";
    /** 有声书详情，后接有声书 id */
    public static String AUDIO_BOOK_DETAIL_URL = ReaderUrls.hostUrl + "audio/detail/";
    /** 有声书详情（任务方式），后接有声书 id */
    public static String AUDIO_DETAIL_URL = ReaderUrls.hostUrl + "audio/detail/";
    /** 有声首页礼包 */
    public static String AUDIO_HOME_GIFT_URL = ReaderUrls.hostUrl + "audio/home/gift";
    /** 免费畅听阶段配置 */
    public static String AUDIO_FREE_TIME_REWARD_CONFIG_URL = ReaderUrls.hostUrl + "audio/freetime/config";
    /** 免费畅听阶段完成 */
    public static String AUDIO_FREE_TIME_REWARD_COMPLETE_URL = ReaderUrls.hostUrl + "audio/freetime/complete";
    /** 播放页的推荐栏目 */
    public static String AUDIO_PLAY_RECOMMEND_URL = ReaderUrls.hostUrl + "audio/play/recommend";
    /** 有声书播放地址，%s 为有声书 id */
    public static String AUDIO_URL_FORMAT = ReaderUrls.hostUrl + "media/play/%s";
}
