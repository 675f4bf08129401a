/*
 * Hands the current activity and parsed params to a stored JumpCallback with type 109, then drops
 * the callback. A later execute call still reports the jump as handled, but does not call the
 * callback again.
 */
package app.jump;

import android.app.Activity;

import app.ad.route.JumpCallback;
import app.ad.route.UrlHandler;

import java.util.List;

public class CallbackRoute extends UrlHandler {
    public JumpCallback callback;


    public CallbackRoute(Activity activity, String cType, String url, JumpCallback callback) {
        super(activity, cType, url);
        this.callback = callback;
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
        JumpCallback callback = this.callback;
        if (callback != null) {
            int cType = 109;
            callback.onJump(getActivity(), cType, getParams());
            // The field is cleared only after onJump returns, so later calls on this instance find
            // it null and skip the callback.
            this.callback = null;
        }
        return true;
        //return true：已经处理，false: 没有处理
    }
}
