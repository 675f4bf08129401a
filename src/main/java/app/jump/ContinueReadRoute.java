/*
 * Passes every continue-reading jump, with its params and jump parameter, to the AppWidgetService
 * found through ServiceLocator. It always reports the jump as handled and does not look at the
 * page name.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.UrlHandler;

import com.qq.reader.ServiceLocator;
import com.qq.reader.service.AppWidgetService;

import java.util.List;

public class ContinueReadRoute extends UrlHandler {
    public ContinueReadRoute(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public boolean isExcluded() {
        return true;
    }

    @Override
    public void initExcludedPages(List<String> list) {

    }

    @Override
    public boolean execute() throws Exception {
        // The service lookup result is used directly, so this relies on AppWidgetService being
        // registered with ServiceLocator.
        ServiceLocator.getService(AppWidgetService.class).routeContinueRead(getActivity(), getParams(), getJumpParameter());
        return true;
        //return true：已经处理，false: 没有处理
    }

}
