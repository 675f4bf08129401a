package server;

import java.util.ArrayList;
import java.util.List;

/**
 * Endpoints of the web pages, teenager mode, the update check and the statistics: the
 * teenager mode's curated books (the finished books of {@link DataSet}), the latest app version,
 * the statistics and survey uploads, and two small pages for the app's web view (the children's
 * privacy policy, the welfare tab's page and a page that calls the JS bridge).
 */
final class WebEndpoints {


    static void register(StubServer server) {
        DataSet data = server.data();

        // TeenagerBookListTask: {"code":0,"data":[{"bid","name","image","flag"}]}; finished books only.
        StubServer.Handler teenagerBooks = request -> {
            List<Object> books = new ArrayList<>();
            for (DataSet.Book book : data.books) {
                if (book.finished) {
                    books.add(StubServer.map("bid", String.valueOf(book.id), "name", book.title,
                            "image", server.rootUrl() + "cover/" + book.id + ".png", "flag", "完结"));
                }
            }
            return StubServer.map("code", 0, "data", books);
        };
        server.on("api/v1/teenager/booklist", teenagerBooks);
        server.on("teenager/books", teenagerBooks);

        // AppUpdateTask (action=checkupdate): the latest version and where to get it.
        server.on("app/update", request -> {
            if (!"checkupdate".equals(request.param("action"))) {
                return StubServer.error(-1, "unknown action");
            }
            return StubServer.ok(StubServer.map("versionCode", data.latestVersionCode, "version", data.latestVersion,
                    "url", server.rootUrl() + "app/download/reader-" + data.latestVersion + ".apk",
                    "info", "修复已知问题，阅读更流畅"));
        });

        // The app's statistics ({"rc":[records]}, gzip) and the survey records: taken.
        server.on("common/log", request -> StubServer.map("code", 0));
        server.on("log/dau", request -> StubServer.map("code", 0));

        server.on("children_privacy_agreement.html", request -> page("儿童隐私保护政策",
                "<p>青少年模式下只展示精选书籍，不展示广告，不能充值。</p>"));

        // The welfare tab's page (main_tab_money's link, on the app's H5 domain).
        server.on("welfare.html", request -> page("福利",
                "<p>每日阅读领书券，签到领福利。</p>"
                        + "<button onclick=\"prompt('jsbridge://JSInteract/showAdVideo?p='"
                        + " + encodeURIComponent('[\\\"93\\\",\\\"1\\\",\\\"onVideoReward\\\"]'))\">看视频领书币</button>"
                        + "<script>function onVideoReward() { location.reload(); }</script>"));

        // The help list (settings 帮助与反馈, the "me" tab's 帮助), on the H5 domain or the help host.
        server.on("helpList.html", request -> page("帮助与反馈",
                "<p>常见问题：如何购买章节、如何同步书架、如何开通会员。</p>"));

        // A page of the app's H5 domain that asks the app for the login state through the bridge.
        server.on("bridge_demo.html", request -> page("书城活动",
                "<p id='login'>…</p><script>document.getElementById('login').textContent ="
                        + " prompt('jsbridge://JSUser/isLogin') == '1' ? '已登录' : '未登录';</script>"));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }
}
