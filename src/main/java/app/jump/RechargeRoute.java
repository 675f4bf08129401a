/*
 * Opens the charge page for the "recharge" page name. It reads gear, fullcouponId and dpid from
 * the query, and stores the numeric "from" source in ThreadLocalHolder before the jump.
 */
package app.jump;

import android.app.Activity;
import android.text.TextUtils;

import app.config5.ThreadLocalHolder;
import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlHandler;

import java.util.List;

public class RechargeRoute extends UrlHandler {
    public RechargeRoute(Activity activity, String pageName, String url) {
        super(activity, pageName, url);
    }

    @Override
    public void initExcludedPages(List<String> list) {
        list.add("recharge");
    }

    @Override
    public boolean execute() throws Exception {
        switch (getPageName()) {
        case "recharge":
            openRecharge();
            break;
        default:
            return false;
        }
        return true;
        //return true：已经处理，false: 没有处理
    }

    public void openRecharge() {
        // With params present but the key absent, discount is null rather than "". The same holds
        // for userCouponId and discountIDs.
        String discount = getParams() == null ? "" : getParams().get("gear");
        // "from" becomes "-1" when params are null or the value is empty, so the parse below gets
        // a number in those cases.
        String from = getParams() == null ? "-1" : (TextUtils.isEmpty(getParams().get("from")) ? "-1" : getParams().get("from"));
        String userCouponId = getParams() == null ? "" : getParams().get("fullcouponId");
        String discountIDs = getParams() == null ? "" : getParams().get("dpid");
        // The index is set before openChargePage runs: "from=3" stores 3 and a missing from stores
        // -1. Non-numeric text throws NumberFormatException here.
        ThreadLocalHolder.setIndex(Integer.parseInt(from));
        ReaderJumpUtil.openChargePage(getActivity(), discount, userCouponId, discountIDs);

    }

}
