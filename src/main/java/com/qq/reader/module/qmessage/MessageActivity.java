/*
 * Fills the inherited tab list from the launching intent in initContent, and on every resume sets
 * the action bar's title to the inherited title text and shows the bar.
 */
package com.qq.reader.module.qmessage;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.AbsBaseTabActivity;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.profilemodule.R;

import java.util.ArrayList;

/**
 * The message centre: one tab per message kind, as the opener lists them ("tablist"), under the
 * opener's title, starting at "mSelectTabPos".
 */
@Route(path = "/profilemodule/message")
public class MessageActivity extends AbsBaseTabActivity {

    @Override
    public int getLayoutId() {
        return R.layout.message_center_layout;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initContent(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // With no extras or no "tablist" entry, tabs stays null and no tab is added; the cast is
        // unchecked, so the entry must be an ArrayList of TabInfo or a ClassCastException is
        // thrown here.
        ArrayList<TabInfo> tabs = extras == null ? null : (ArrayList<TabInfo>) extras.getSerializable("tablist");
        if (tabs != null) {
            tabInfos.addAll(tabs);
        }
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, not once at creation.
        getReaderActionBar().setTitle(titleText);
        getReaderActionBar().show();
    }
}
