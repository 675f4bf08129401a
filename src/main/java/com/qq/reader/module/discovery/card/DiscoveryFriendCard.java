/*
 * Shows a card of friend recommendations parsed from the "userList" array, three rows at a time. A
 * change button moves a window over the list by three and rebuilds the rows, wrapping round at the
 * end. Each row shows the friend's name, a line about shared books and an avatar, and a tap opens
 * the friend's profile.
 */
package com.qq.reader.module.discovery.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ad.route.ReaderJumpUtil;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CoverImageOptions;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.discovery.data.DiscoveryFriendBean;

import java.util.List;

import cardutil.CardLayoutUtil;

import json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryFriendCard extends DiscoveryBaseCard {

    private List<DiscoveryFriendBean> friendList;
    private LinearLayout friendsView;
    /**
     * Start of the visible window. It only grows, and the modulo in addFriendViews keeps the
     * indices inside the list.
     */
    private int changeIndex = 0;

    public DiscoveryFriendCard() {
        super("DiscoveryFriendCard");
    }

    /**
     * Takes three friends starting at changeIndex, wrapping with modulo, and shows a divider on
     * every row but the last. For example, with 5 friends and changeIndex 3 the rows are friends
     * 3, 4 and 0.
     */
    private void addFriendViews() {
        int size = 3;
        friendsView.removeAllViews();
        for (int i = 0; i < size; i++) {
            boolean isShowDivider = i != size - 1;
            final DiscoveryFriendBean friend =
                    friendList.get((changeIndex + i) % friendList.size());
            friendsView.addView(getItemView(friend, isShowDivider));
        }
    }

    @Override
    public void attachView() {
        View rootView = getRootView();
        TextView changeButton = rootView.findViewById(R.id.g6);
        friendsView = (LinearLayout) rootView.findViewById(R.id.h6);
        // The card stays visible only with more than three friends; with three or fewer, or none
        // parsed, it is hidden and no rows are built.
        if (friendList != null && friendList.size() > 3) {
            rootView.setVisibility(View.VISIBLE);
            addFriendViews();
        } else {
            rootView.setVisibility(View.GONE);
        }
        // The listener is attached even when the card is hidden.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances by one full page of three friends.
                changeIndex += 3;
                addFriendViews();
                RdmServiceHelper.stat("event_XF163", null);
            }
        });
        // The show stat is recorded on every attach, not just the first.
        RdmServiceHelper.stat("event_XF161", null);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.z2;
    }

    @Override
    public boolean parseData(JSONObject object) throws Exception {
        if (object == null) {
            return false;
        }
        // org.json's getJSONArray throws when "userList" is missing, and that exception propagates
        // from parseData.
        JSONArray friendArray = object.getJSONArray("userList");
        if (friendArray != null) {
            friendList = JsonParser.parseList(
                    friendArray.toString(), DiscoveryFriendBean.class);
        }
        // Success means the parser returned a list, which may be empty.
        return friendList != null;
    }

    private View getItemView(final DiscoveryFriendBean friend, boolean isShowDivider) {
        View itemView = ((LayoutInflater) BaseApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.A2, null);
        TextView friendNameTV = (TextView) itemView.findViewById(R.id.l6);
        TextView friendDescTV = (TextView) itemView.findViewById(R.id.i6);
        ImageView dividerGV = (ImageView) itemView.findViewById(R.id.k6);
        CardLayoutUtil.setDividerVisible(dividerGV, isShowDivider);
        if (friend.getUserName() != null) {
            friendNameTV.setText(friend.getUserName());
        }
        // A missing count counts as 0, and a non-numeric count makes parseInt throw.
        int simBookCount = 0;
        if (friend.getSimbookcount() != null) {
            simBookCount = Integer.parseInt(friend.getSimbookcount());
        }
        // With one shared book the text names that book; with more, it names the book and the
        // count; with zero the description keeps its layout default.
        if (simBookCount == 1) {
            friendDescTV.setText(String.format(
                    BaseApplication.getInstance().getResources()
                            .getString(R.string.M5),
                    friend.getBookName()));
        } else if (simBookCount > 1) {
            friendDescTV.setText(String.format(
                    BaseApplication.getInstance().getResources()
                            .getString(R.string.L5),
                    friend.getBookName(), friend.getSimbookcount()));
        }
        ImageView friendIcon = (ImageView) itemView.findViewById(R.id.j6);
        ImageLoader2.loadImage(BaseApplication.getInstance()
                .getApplicationContext(), friend.getIcon(),
                friendIcon, CoverImageOptions.getJpegOptions());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile with the friend's uid, name and icon, starting from the
                // activity given by the card's event listener.
                ReaderJumpUtil.openUserProfile(getEvnetListener().getFromActivity(),
                        friend.getUid(), friend.getUserName(), friend.getIcon(), null);
                RdmServiceHelper.stat("event_XF162", null);
            }
        });
        return itemView;
    }

}
