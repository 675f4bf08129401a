/*
 * Opens web URLs either in a new task or in a web view, and adds the user's selected gender as a
 * "sex" query param when the page name resolves to a type. isExcluded compares a version_num query
 * value with the app's version code. execute picks the opening style from the page name through
 * UrlTypeUtil.
 */
package app.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;
import app.router.UrlTypeUtil;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.qurl.JumpActivityParameter;

import java.util.List;

/**
 * 处理网页跳转
 * 没有 pageName 时直接在新任务中打开 url；
 * 否则 url 开头必须为 http://，并按 pageName 解析出的类型打开。
 */
public class WebUrlRoute extends UrlHandler {

    public WebUrlRoute(Activity activity, String cType, String url) {
        super(activity, cType, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {

    }

    @Override
    public boolean isExcluded() {
        String url = getUrl();
        // A URL with no query string returns true straight away.
        String query = Uri.parse(url).getQuery();
        if (query == null) {
            return true;
        }
        String[] params = query.split("&");
        for (String param : params) {
            // The first param whose text contains "version_num" decides the result. With
            // version_num=120 and version code 130 the result is true, and with 140 it is false. A
            // param without exactly one "=" counts as version 0.
            if (param.contains("version_num")) {
                String[] info = param.split("=");
                int version = info.length == 2 ? Integer.parseInt(info[1]) : 0;
                return version <= CommonConfig.getVersionCode();
            }
        }
        return true;
    }

    @Override
    public boolean execute() throws Exception {

        String pageName = getPageName();
        String url = getUrl();

        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            if (pageName == null) {
                openUrlInNewTask(url);
                return true;
            } else if (!getUrl().startsWith("http://")) {
                return false;
            } else {
                // Type 21 opens in a new task and type 22 in the web view. Any other type is not
                // handled.
                switch (UrlTypeUtil.resolveType(pageName)) {
                    case 21:
                        openUrlInNewTask(appendSexParam(url));
                        return true;
                    case 22:
                        openUrlInBrowser(appendSexParam(url));
                        return true;
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * 以新任务的方式打开指定链接
     */
    public void openUrlInNewTask(String url) {
        // The new-task flag goes in as the jump type, with target id 10000.
        ReaderJumpUtil.openWebPage(getActivity(), url, new JumpActivityParameter().setType(Intent.FLAG_ACTIVITY_NEW_TASK).setTargetId(10000));
    }

    /**
     * 以浏览器的方式打开指定链接
     */
    public void openUrlInBrowser(String url) {
        ReaderJumpUtil.openWebView(getActivity(), url, false, new JumpActivityParameter().setTargetId(10000));
    }

    public String appendSexParam(String rdUrl) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(rdUrl);

        // The separator depends on whether a query already exists: "page?x=1" becomes
        // "page?x=1&sex=…", and "page" becomes "page?sex=…".
        if (rdUrl.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }
        urlBuilder.append("sex=").append(CommonConfig.getGselect()); //附上用户选择的性别
        return urlBuilder.toString();
    }
}
