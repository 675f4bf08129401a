/*
 * Activity reached through the router path, which shows a DiscoveryFragment. onCreate sets the
 * layout and puts a new fragment into the container. As a CardEventListener it gives itself as the
 * source activity, and its other overrides add nothing beyond the base class.
 */
package com.qq.reader.module.discovery;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;

import card.CardEventListener;

@Route(path = "/bookStoreV2/discovery")
public class DiscoveryActivity extends ReaderBaseActivity implements CardEventListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        DiscoveryFragment findBookFragment = new DiscoveryFragment();
        // Replace rather than add, so after the activity is recreated the container holds only the
        // fresh fragment, not a stacked copy.
        beginTransaction.replace(R.id.i5, findBookFragment);
        // commitAllowingStateLoss lets the commit go through after state has been saved, though
        // the change may then be lost when state is restored.
        beginTransaction.commitAllowingStateLoss();
    }


    @Override
    public void doFunction(Bundle savedInstanceState) {

    }

    @Override
    public Activity getFromActivity() {
        // Cards that raise events use this activity as their host.
        return this;
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
