/*
 * Opens the short video player for the "video" page. It maps the vdid, vcid and from query params
 * to detail id, video id and source, and parses seekToTime into a long start position. An optional
 * backToMain value is passed through a Bundle.
 */
package app.jump;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;
import java.util.Map;

public class VideoRoute extends UrlHandler {

    public final String actionName = "video";

    public VideoRoute(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add(actionName);
    }

    @Override
    public boolean execute() throws Exception {
        switch (getPageName()) {
            case actionName:
                Bundle bundle = new Bundle();
                String videodetail = null;
                String videoid = null;
                String source = null;
                // The "0" default lasts only while params are null. With params present it is
                // replaced by the map value, which may be null.
                String seekToTime = "0";
                Map<String, String> map = getParams();
                if (map != null) {
                    videodetail = map.get("vdid");
                    videoid = map.get("vcid");
                    source = map.get("from");
                    seekToTime = map.get("seekToTime");
                    if (map.containsKey("backToMain")) {
                        String backhome = map.get("backToMain");
                        // Only a non-empty backToMain is copied, so the Bundle stays empty when
                        // the key is absent or blank.
                        if (!TextUtils.isEmpty(backhome)) {
                            bundle.putString("backToMain", backhome);
                        }
                    }
                }
                long seartTime =0;
                // An empty, null or unparseable seekToTime leaves the start at 0; "1500" gives
                // 1500L. A parse failure is printed and not thrown.
                if (!TextUtils.isEmpty(seekToTime)){
                    try {
                        seartTime=Long.parseLong(String.valueOf(seekToTime));
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
                // The argument order is source, detail id, video id, seek time, bundle, then a
                // fixed 0.
                ReaderJumpUtil.openShortVideo(getActivity(),source, videodetail,videoid,seartTime,bundle,0);
                break;
            default:
                return false;
        }
        return true;
    }

    //return true：已经处理，false: 没有处理
}
