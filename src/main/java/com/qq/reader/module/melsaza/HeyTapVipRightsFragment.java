/*
 * Shows a web page with an open-VIP button whose label depends on the "vipTag" argument; each tap
 * opens the VIP center with tag "6". VipRightsActivity passes vipTag 2 for VIP users and 0
 * otherwise.
 */
package com.qq.reader.module.melsaza;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.appdummy.R;
import com.qq.reader.widget.ReaderTextView;

import java.util.HashMap;

import app.ad.route.ReaderJumpUtil;

/**
 * 书城-特权-会员特权
 *
 */
public class HeyTapVipRightsFragment extends WebBrowserFragment {
    public ReaderTextView openVipButton;

    @Override
    public int getLayoutResId() {
        return R.layout.a;
    }

    public static void openVipPage(Activity activity, String vipTag) {
        // The activity is cast before the null check, so a null activity skips the jump.
        ReaderBaseActivity ac = (ReaderBaseActivity) activity;
        if (ac != null) {
        	ReaderJumpUtil.openVipCenter(ac, vipTag);
		}
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        openVipButton = (ReaderTextView) rootView.findViewById(R.id.c);
        HashMap<String, Object> param = getHashArguments();
        // vipTag stays 0 when there are no arguments; 2 picks the second label and any other value
        // picks the first.
        int vipTag = 0;
        if (param != null) {
            vipTag = (int) param.get("vipTag");
        }

        if (vipTag == 2) {
            openVipButton.setText(getResources().getString(R.string.b));
        } else {
            openVipButton.setText(getResources().getString(R.string.a));
        }

        openVipButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                openVipPage(getActivity(), "6");
            }
        });
    }
}
