/*
 * Points the app's URLs at a host chosen by EnvironmentFlags.mode: modes 0 and 1 share a test
 * host, 2 uses a pre-release host, 3 another fixed host, and 4 EnvironmentFlags.localRoot. That
 * host is copied into this config's base URLs and into many StringConstants statics, so whichever
 * code writes those statics last wins.
 */
package app.config6;

import app.settings.EnvironmentFlags;
import com.qq.reader.common.utils.StringConstants;

public class TestServerConfig extends BookAppConfig {

    @Override
    public void initUrls() {

        // super runs first, so any fields it sets are overwritten below. A mode outside 0 to 4
        // keeps the hostUrl that super left.
        super.initUrls();

        int envMode = EnvironmentFlags.mode;

        if (envMode == 0) {
            this.hostUrl = "https://testreading.novel.example/";
        } else if (envMode == 1) {
            this.hostUrl = "https://testreading.novel.example/";
        } else if (envMode == 2) {
            this.hostUrl = "https://prereading.novel.example/";
        } else if (envMode == 3) {
            this.hostUrl = "https://reading.novel.example/";
        } else if (envMode == 4) {
            this.hostUrl = EnvironmentFlags.localRoot;
        }

        baseUrl = hostUrl;
        baseApiUrl = hostUrl;

        StringConstants.baseHost = hostUrl;
        StringConstants.webHost = hostUrl;
        StringConstants.cdnHost = hostUrl;
        // A chained assignment runs right to left, and every field in the chain ends up equal to
        // hostUrl.
        StringConstants.hostUrl = StringConstants.BASE_URL = StringConstants.READ_TIME_BASE_URL = StringConstants.apiV1BaseUrl
                = StringConstants.alternateUrl = StringConstants.homeUrl = hostUrl;

        // Each endpoint is hostUrl plus a path with no separator added, so hostUrl, including
        // localRoot, must end with '/'. URLs ending in '=' or '?' expect the caller to append
        // query text.
        StringConstants.cloudBookShelfUrl = hostUrl + "api/v1/shelf/commit";
        StringConstants.cloudReadRecordUrl = hostUrl + "api/v1/read/addreadingrecord";
        StringConstants.shelfListUrl = hostUrl + "api/v1/shelf/list?maxcount=";
        StringConstants.shelfRecommendUrl = hostUrl + "api/v1/shelf/recommend";
        StringConstants.READ_RECORD_HX_URL = hostUrl + "api/v1/read/listrecord?maxcount=";
        StringConstants.authorInfoUrl = hostUrl + "api/v1/author/info?authorId=";
        StringConstants.authorAllBookUrl = hostUrl + "api/v1/author/allbook?authorId=";
        // A format template: fill it with String.format using one string and then three integers.
        StringConstants.bookInfoUrl = hostUrl + "api/v1/book/info?bid=%s&lutime=%d&lucc=%d&luv=%d";
        StringConstants.bookDetailUrl = hostUrl + "api/v1/book/detail?bookId=";
        StringConstants.chapterDownloadUrl = hostUrl + "api/v1/chapter/download";
        StringConstants.chapterListUrl = hostUrl + "api/v1/chapter/list";
        StringConstants.pluginListUrl = hostUrl + "api/v1/plugin/list";
        StringConstants.pluginLoadUrl = hostUrl + "api/v1/plugin/load";
        StringConstants.searchBooksUrl = hostUrl + "api/v1/search/books?";
        StringConstants.searchSuggestUrl = hostUrl + "api/v1/search/suggest?";
        StringConstants.popupConfigUrl = hostUrl + "api/v1/popup/config";
        StringConstants.featuredRanksUrl = hostUrl + "api/v1/featured/ranks?";
        StringConstants.featuredInfoStreamUrl = hostUrl + "api/v1/featured/info-stream?";
        StringConstants.meProfileUrl = hostUrl + "api/v1/me/profile";
        StringConstants.feedbackUrl = hostUrl + "api/v1/me/feedbackv1";
        StringConstants.actionLinksUrl = hostUrl + "api/v1/me/actionLinks";
        StringConstants.signatureUrl = hostUrl + "api/v1/me/signature";
        StringConstants.categoryIndexUrl = hostUrl + "api/v1/category/index";
        StringConstants.categoryBooksUrl = hostUrl + "api/v1/category/books";
        StringConstants.chapterAuthListUrl = hostUrl + "api/v1/chapter/authList?";
        // The help host is chosen separately from hostUrl. Mode 2 has its own host, mode 4 the local
        // root, and any other mode gets the last one.
        StringConstants.HELP_URL = (envMode == 4 ? hostUrl : envMode == 0 || envMode == 1 ? "https://ptcoop.reader.example/"
                : envMode == 2 ? "https://yfcoop.reader.example/" : "https://coop.reader.example/")
                + "novel/1_0_0/helpList.html?page=1";

    }

}
