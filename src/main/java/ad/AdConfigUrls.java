/*
 * Builds ad endpoint URLs by appending fixed paths to StringConstants.homeUrl. Each field is
 * computed once, at class initialization, so a later change to homeUrl is not reflected here.
 */
package ad;

import com.qq.reader.common.utils.StringConstants;

/**
 * 广告相关接口地址
 */
public class AdConfigUrls {

    public static String adServingConfigUrl = StringConstants.homeUrl + "ad-serving/config";

    public static String comAdConfigUrl = StringConstants.homeUrl + "com-ad/config";

    public static String adServingMplusUrl = StringConstants.homeUrl + "ad-serving/mplus";

    public static String comAdAdUrl = StringConstants.homeUrl + "com-ad/ad";

    public static String adConfigV1Url = StringConstants.homeUrl + "api/v1/ad/config";
}
