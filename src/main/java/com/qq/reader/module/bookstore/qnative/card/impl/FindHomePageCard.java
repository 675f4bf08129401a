/*
 * Builds the discovery home card from the JSON "discoverinfo" grid, an array of rows that each
 * hold an array of items. parseData turns each item into a DiscoverItem tagged with its row and
 * column. attachView empties the container and inflates a single layout with three entries. The
 * discover entry sends the first parsed item to doOnClick, the user-center entry opens the user
 * center or signals the host when the user is not logged in, and the activity-zone entry clears
 * red dots before opening the zone. doOnClick maps the item's cmd string to a jump, and most jumps
 * also send a stat event.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReadPageHost;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.imageloader.core.DisplayOptions;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.DiscoverItem;
import com.qq.reader.qurl.JumpActivityParameter;

import reddot.ActivityZoneManager;
import reddot.SettingsUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;

import card.CardEventListener;
import url.UrlBuilder;

public class FindHomePageCard extends BaseCard {
    private static final String JSON_KEY_CMD = "cmd";
    private static final String JSON_KEY_DISCOVERINFO = "discoverinfo";
    private static final String JSON_KEY_ICON = "icon";
    private static final String JSON_KEY_TITLE = "title";
    /**
     * Bundle key passed to the event listener's doFunction when the cmd asks for the classify
     * page.
     */
    public static final String KEY_CMD_CLASSIFY = "goClassify";
    private DisplayOptions commonOptions;
    private View gameCenterView;
    private LinearLayout mContainerView;
    private Context mContext;
    protected WeakHandler mHandler;
    private LayoutInflater mLayoutInflater;
    private boolean viewAttached;
    /**
     * Emptied on every attach along with the container.
     */
    private ArrayList<View> mItemViewList = new ArrayList<>();
    private View listenView = null;
    private View monthlyView = null;
    private View rankView = null;
    /**
     * Cleared at the start of each doOnClick. It must be non-null for any cmd to be handled.
     */
    private UrlBuilder mBindAction = new UrlBuilder(null);

    public FindHomePageCard(String cardRootId) {
        super(cardRootId);
        // Marks this card as supporting exchange.
        setIsSupportExchange(true);
    }

    /**
     * Requires a non-empty "discoverinfo" whose first row has at least three entries. For example
     * [[a,b]] fails, while [[a,b,c],[d]] passes, because only the first row is checked.
     */
    private boolean checkJson(JSONObject jSONObject) {
        JSONArray optJSONArray = jSONObject.optJSONArray(JSON_KEY_DISCOVERINFO);
        return optJSONArray != null && optJSONArray.length() != 0 && optJSONArray.optJSONArray(0).length() >= 3;
    }

    @Override
    public void attachView() {
        if (this.mContext == null) {
            // Falls back to the application context when no context has been set.
            this.mContext = BaseApplication.getInstance().getApplicationContext();
        }
        this.mLayoutInflater = (LayoutInflater) BaseApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContainerView = (LinearLayout) ViewUtils.findViewCached(getRootView(), R.id.E7);
        // A child count is never negative, so the container is emptied on every attach and the
        // check below always holds.
        if (this.mContainerView.getChildCount() >= 0) {
            this.mContainerView.removeAllViews();
        }
        if (this.mContainerView.getChildCount() <= 0) {
            this.mItemViewList.clear();
            getItemList().size();
            this.listenView = null;
            this.monthlyView = null;
            this.gameCenterView = null;
            // Always passes true, so the activity-zone entry is shown.
            addFirstCardView(true);
            this.viewAttached = true;
        }
    }

    /**
     * Compares the label with three string resources and stores the view in the matching field. A
     * label that matches none leaves all three fields unchanged.
     */
    private void bindRedTipView(String str, View view) {
        Resources resources = BaseApplication.getInstance().getResources();
        if (TextUtils.equals(resources.getString(R.string.x3), str)) {
            this.listenView = view;
        } else if (TextUtils.equals(resources.getString(R.string.B3), str)) {
            this.monthlyView = view;
        } else if (TextUtils.equals(resources.getString(R.string.E5), str)) {
            this.rankView = view;
        }
    }

    /**
     * Does nothing without an inflater. When showActivityZone is true the third entry is VISIBLE (0), otherwise
     * it is GONE (8).
     */
    private void addFirstCardView(boolean showActivityZone) {
        if (this.mLayoutInflater != null) {
            View cardView = this.mLayoutInflater.inflate(R.layout.r5, null);
            this.mContainerView.addView(cardView);
            View discoverEntry = cardView.findViewById(R.id.u7);
            final View userCenterEntry = cardView.findViewById(R.id.v7);
            View activityZoneEntry = cardView.findViewById(R.id.w7);
            activityZoneEntry.setVisibility(showActivityZone ? View.VISIBLE : View.GONE);
            // The event listener must be set before attach. The activity captured here is reused
            // by the user-center and activity-zone clicks.
            final Activity fromActivity = getEvnetListener().getFromActivity();
            discoverEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The discover entry always dispatches the first parsed item, which is row 0,
                    // column 0.
                    DiscoverItem discoverItem = (DiscoverItem) FindHomePageCard.this.getItemList().get(0);
                    if (FindHomePageCard.this.getEvnetListener() != null) {
                        FindHomePageCard.this.doOnClick(FindHomePageCard.this.getEvnetListener(), discoverItem);
                    }
                }
            });
            userCenterEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RdmServiceHelper.stat("event_XE011", null);
                    if (ServiceLocator.getService(LoginService.class).isLogin()) {
                        ReaderJumpUtil.openUserCenter(fromActivity, null, null);
                    } else {
                        // This path requires the source activity to be a ReadPageHost. The message
                        // goes to its fragment's handler, and the handler is stored in mHandler.
                        FindHomePageCard.this.mHandler = (WeakHandler) ((ReadPageHost) fromActivity).getFragment().getHandler();
                        FindHomePageCard.this.mHandler.obtainMessage(3014).sendToTarget();
                    }
                }
            });
            activityZoneEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RdmServiceHelper.stat("event_XE016", null);
                    // Red dots are cleared before the activity zone opens.
                    SettingsUtil.setTabRedDot("main_tab_my", false);
                    ActivityZoneManager.getInstance().updateRedDot("ACTIVITYZONE", "DISCOVERY", false, 0);
                    int i = 0;
                    // New users open the zone with 1 and everyone else with 0.
                    if (CommonConfig.isNewUser()) {
                        i = 1;
                    }
                    ReaderJumpUtil.openActivityZone(false, fromActivity, i);
                }
            });
        }
    }

    /**
     * The cmd is compared case-insensitively. An unrecognised cmd does nothing, and "gocatgroup"
     * and "likead" send no stat.
     */
    public void doOnClick(CardEventListener cardEventListener, DiscoverItem discoverItem) {
        Activity fromActivity = cardEventListener.getFromActivity();
        if (this.mBindAction != null) {
            this.mBindAction.clear();
            String cmd = discoverItem.getCmd();
            if (cmd.equalsIgnoreCase("gocatgroup")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_CMD_CLASSIFY, true);
                // This branch uses the card's own event listener, not the one passed in, and asks
                // it to switch to the classify view through the bundle flag.
                getEvnetListener().doFunction(bundle);
            } else if (cmd.equalsIgnoreCase("gorank")) {
                ReaderJumpUtil.openRank(fromActivity, discoverItem.getActionId(), null, null, "");
                RdmServiceHelper.stat("event_XF005", null);
            } else if (cmd.equalsIgnoreCase("gocarea")) {
                ReaderJumpUtil.openArea(fromActivity, discoverItem.getActionId(), new JumpActivityParameter());
                RdmServiceHelper.stat("event_XF006", null);
            } else if (cmd.equalsIgnoreCase("goauthor")) {
                ReaderJumpUtil.openAuthor(fromActivity, discoverItem.getActionId(), 0, null);
                RdmServiceHelper.stat("event_XF008", null);
            } else if (cmd.equalsIgnoreCase("goviparea")) {
                ReaderJumpUtil.openVipArea(fromActivity, null, "");
                RdmServiceHelper.stat("event_XF003", null);
            } else if (cmd.equalsIgnoreCase("golistenarea")) {
                ReaderJumpUtil.openListenArea(fromActivity, false, null);
                RdmServiceHelper.stat("event_XF002", null);
            } else if (cmd.equalsIgnoreCase("gofreearea")) {
                ReaderJumpUtil.openFreeArea(fromActivity, null, "");
                RdmServiceHelper.stat("event_XF004", null);
            } else if (cmd.equalsIgnoreCase("gotindex")) {
                ReaderJumpUtil.openTagIndex(fromActivity, discoverItem.getActionId(), "0", null);
                RdmServiceHelper.stat("event_XF007", null);
            } else if (cmd.equalsIgnoreCase("gosearchtool")) {
                ReaderJumpUtil.openSearch(fromActivity, null);
                RdmServiceHelper.stat("event_XF010", null);
            } else if (cmd.equalsIgnoreCase("likead")) {
                String url = discoverItem.getUrl();
                // A "likead" item is routed only when its URL is non-empty and is a route URL;
                // otherwise the click has no effect.
                if (!TextUtils.isEmpty(url) && UrlRouter.isRouteUrl(url)) {
                    UrlRouter.route(fromActivity, url);
                }
            } else if (cmd.equalsIgnoreCase("goboutiques")) {
                ReaderJumpUtil.openBoutiques(fromActivity, discoverItem.getActionId(), null);
                RdmServiceHelper.stat("event_XF009", null);
            }
        }
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        JSONArray jSONArray;
        // When checkJson fails, parseData returns false without clearing the list, so earlier
        // items stay in place.
        if (checkJson(jSONObject)) {
            jSONArray = jSONObject.optJSONArray(JSON_KEY_DISCOVERINFO);
        } else {
            jSONArray = null;
        }
        if (jSONArray == null) {
            return false;
        }
        int length = jSONArray.length();
        if (length <= 0) {
            return false;
        }
        // The list is cleared only after the grid has passed validation.
        if (getItemList() != null) {
            getItemList().clear();
        }
        for (int i = 0; i < length; i++) {
            JSONArray rowArray = jSONArray.optJSONArray(i);
            int columnCount = rowArray.length();
            for (int column = 0; column < columnCount; column++) {
                JSONObject itemJson = rowArray.optJSONObject(column);
                DiscoverItem discoverItem = new DiscoverItem();
                discoverItem.parseData(itemJson);
                // Items are added row by row. For [[a,b,c],[d,e]] the order is a(0,0), b(0,1),
                // c(0,2), d(1,0), e(1,1).
                discoverItem.setRow(i);
                discoverItem.setColumn(column);
                addItem(discoverItem);
            }
        }
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.q5;
    }

    public void updateDiscoveryTabRedTip() {
    }
}
