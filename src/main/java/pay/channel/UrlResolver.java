/*
 * Builds payment page URLs by choosing a base from the code returned by DelegatingProvider and
 * appending a path. buildUrlWithFallback first tries a local base for an installed package and
 * otherwise falls back to buildUrl.
 */
package pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.pay.opensdk.statistic.helper.g_2;

import apputil.AppUtils;
import payconfig.LocalUrlProvider;

public class UrlResolver {

    public static String buildUrl(Context context, String path, String ext) {

        String chargerUrl;
        // An unset delegate returns "0", which lands in the default branch, and any unlisted code
        // does the same.
        String str = DelegatingProvider.getInstance().getString(context);

        switch (str) {
            case "1":
                chargerUrl = g_2.a("`||x2\'\'xiq&xiq%|m{|&\u007fifqgd&kge");
                break;
            case "4":
                chargerUrl = g_2.a("`||x2\'\'xiq%kdamf|%xzm{{}zm%kf%lm~&\u007fifqgd&kge");
                break;
            case "3":
                chargerUrl = g_2.a("`||x2\'\'{mk}zm&xiq%|m{|;&\u007fifqgd&kge");
                break;
            case "2":
                chargerUrl = g_2.a("`||x{2\'\'xzm%fi|a~mxiq&cmcm&kf");
                break;
            case "0":
            default:
                // ext is dereferenced here, so it must be non-null whenever the code is "0" or
                // unknown; it is matched against CN and IN ignoring case.
                if (ext.equalsIgnoreCase("CN")) {
                    chargerUrl = g_2.a("`||x{2\'\'fi|a~mxiq&cmcm&kf");
                } else if (ext.equalsIgnoreCase("IN")) {
                    chargerUrl = g_2.a("`||x{2\'\'fi|a~mxiq&cmcm&kf");
                } else {
                    chargerUrl = g_2.a("`||x{2\'\'fi|a~mxiq&cmcm&kf");
                }
                break;
        }

        // path is appended as given, with no separator added.
        return chargerUrl + path;
    }

    /**
     * The payment is prioritized with localUrl
     *
     * @param context   上下文
     * @param endUrl    端url
     * @param ext       拓展
     * @param okPayPack 确定支付包
     * @return {@link String }
     */

    public static String buildUrlWithFallback(Context context, String endUrl, String ext, String okPayPack) {
        if (AppUtils.isPackageInstalled(context, okPayPack)) {
            String localUrl = LocalUrlProvider.getLocalUrl(context, okPayPack);
            // An installed package with a missing or empty local URL uses the same base as an
            // uninstalled package.
            if (TextUtils.isEmpty(localUrl)) {
                return buildUrl(context, endUrl, ext);
            } else {
                return localUrl + endUrl;
            }
        } else {
            return buildUrl(context, endUrl, ext);
        }
    }

}
