/*
 * Builds the view for a page type: 1 gives a content page, 2 an ad page, and any other type
 * returns null. A built view receives its type and ad layer before its children are cleared and
 * initView runs, so initialisation can use both.
 */
package app.shortvideo;

import android.content.Context;

import com.qq.reader.shortvideo.view.ShortVideoAdPageView;
import com.qq.reader.shortvideo.view.ShortVideoBasePageView;
import com.qq.reader.shortvideo.view.ShortVideoContentPageView;

/**
 * 视频类型分层,该工程文件为适配短视频分层的工厂类
 */
public class ShortVideoPageFactory {

    public static ShortVideoBasePageView createPageView(Context context, int pageViewType, ShortVideoAdLayer videoLayer) {
        ShortVideoBasePageView view = null;
        switch (pageViewType) {
            case 1:
                view = new ShortVideoContentPageView(context);
                break;
            case 2:
                view = new ShortVideoAdPageView(context);
                break;
            default:
                break;
        }
        if (view != null) {
            view.setPageViewType(pageViewType);
            view.setVideoLayerAdv(videoLayer);
            view.removeAllViews();
            view.initView();
        }
        return view;
    }

}
