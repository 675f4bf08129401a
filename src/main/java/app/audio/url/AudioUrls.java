/*
 * Builds audio-book endpoint URLs once, at class initialization, by appending paths to
 * ReaderUrls.hostUrl. Entries ending in %s are format templates that need one argument filled in,
 * for example with String.format. The buy-whole URL ends in a slash instead and takes no
 * placeholder.
 */
package app.audio.url;

import com.qq.reader.common.utils.ReaderUrls;

/**
 * 存放有声书的所有url
 */
public class AudioUrls {

    /**
     * 用户主动播放的时间上报
     */
    public static String listenTimeReportUrl = ReaderUrls.hostUrl + "audio/listentime/report";
    /**
     * 获取用户听书的累计时长
     */
    public static String listenTimeGetUrl = ReaderUrls.hostUrl + "audio/listentime/get";

    /**
     * 获取media信息
     */
    public static String mediaInfoUrl = ReaderUrls.hostUrl + "media/info/%s";

    /**
     * 获取media索引
     */
    public static String mediaIndexUrl = ReaderUrls.hostUrl + "media/index/%s";

    /**
     * media鉴权
     */
    public static String mediaAuthUrl = ReaderUrls.hostUrl + "media/auth/%s";

    /**
     * 购买整本有声书
     */
    public static String mediaBuyWholeUrl = ReaderUrls.hostUrl + "media/buyWhole/";

    /**
     * 是否已经购买了这个有声书
     */
    public static String mediaIfBookBuyedUrl = ReaderUrls.hostUrl + "media/ifBookBuyed/%s";

    /**
     * 有声书的音频列表（按书 id），FULL 版带上每个音频的全部详情
     */
    public static String AUDIO_LIST_URL = ReaderUrls.hostUrl + "media/audios/%s";

    /**
     * Same path as AUDIO_LIST_URL, with the detail=all query already appended after the
     * placeholder.
     */
    public static String FULL_AUDIO_LIST_URL = ReaderUrls.hostUrl + "media/audios/%s?detail=all";
}
