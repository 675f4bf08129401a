/*
 * Hosts a WelriVanChannelFragment fed the intent extras, plus an action bar with one menu item
 * that opens the audio menu page. onCreate pulls an optional local title and action id from the
 * extras, and onResume shows that title or a default string. onCreateOptionsMenu inflates the menu
 * into the reader action bar and routes item clicks to handleMenuItemClick. onPrepareOptionsMenu
 * then looks the item up again to set its icon and make it visible and enabled. releaseAudioPlay
 * tears down the current audio float window.
 */
package com.qq.reader.audiobook.home.activity;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.fragment.WelriVanChannelFragment;
import com.qq.reader.common.monitor.v1.StatEvent.StatEventBuilder;
import com.qq.reader.widget.ReaderActionBar;

import audio.floatwindow.AudioFloatManagerHelper;
import app.ad.route.ReaderJumpUtil;

@Route(name = "WelriVanActivity", path = "/audioBookModule/home")
public class WelriVanActivity extends ReaderBaseActivity {

    public Bundle extras = null;
    public String localTitle = "";
    public String actionId = "";
    public ReaderActionBar.ActionBarMenuItem menuItem;

    /**
     * Clicks on R.id.a open the audio menu page and are consumed. Any other item returns false, so
     * it is not treated as handled.
     */
    private boolean handleMenuItemClick(ReaderActionBar.ActionBarMenuItem item) {
        if (item.getItemId() == R.id.a) {
            ReaderJumpUtil.jumpToAudioMenuPage(this);
            return true;
        }
        return false;
    }

    /**
     * Same contract as on other pages: an empty pageParam is skipped, and failures are printed
     * rather than thrown.
     */
    public void reportEvent(String eventKey, String pageParam) {
        if (TextUtils.isEmpty(pageParam)) return;
        try {
            StatEventBuilder builder = new StatEventBuilder(pageParam);
            builder.setPageName(eventKey);
            builder.build().report();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both keys are optional. With no extras, localTitle and actionId keep their empty-string
        // defaults; a bundle that lacks a key sets the matching field to null instead.
        if(extras!=null){
            localTitle = extras.getString("LOCAL_STORE_IN_TITLE");
            actionId = extras.getString("KEY_ACTIONID");
        }
        setContentView(R.layout.c);
        if (savedInstanceState == null) {
            FragmentTransaction pFT = getSupportFragmentManager().beginTransaction();
            // extras may be null here, in which case the fragment is created without an arguments
            // bundle.
            Fragment fragment = (WelriVanChannelFragment) Fragment.instantiate(this, WelriVanChannelFragment.class.getName(),extras);
            pFT.add(R.id.c2, fragment);
            pFT.commitAllowingStateLoss();
        }
        // Sent on every onCreate, recreation included. The page param J_003 is non-empty, so
        // reportEvent never skips it.
        reportEvent("Listen_zone", "J_003");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().inflateMenu(R.menu.a, menu);
        // Clicks reach handleMenuItemClick through the action bar's own listener, set up here at
        // the same time the menu is inflated.
        getReaderActionBar().setOnMenuItemClickListener(this::handleMenuItemClick);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives the reader action bar the first chance at the item. Only items it does not handle
        // reach the default activity handling.
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public  boolean onPrepareOptionsMenu(Menu menu){
        if(menu!=null){
            // Looks the item up again each time the menu is prepared and caches it in menuItem. A
            // null result leaves the menu untouched.
            menuItem = getReaderActionBar().findItem(R.id.a);
            if(menuItem!=null){
                menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.P));
                menuItem.setVisible(true);
                menuItem.setEnabled(true);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getReaderActionBar() != null) {
            // Covers both a null title (a bundle without the key) and an empty one, falling back
            // to R.string.y.
            if(TextUtils.isEmpty(localTitle)){
                getReaderActionBar().setTitle(R.string.y);
            }else {
                getReaderActionBar().setTitle(localTitle);
            }
            getReaderActionBar().show();
        }
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void releaseAudioPlay() {
        AudioFloatManagerHelper.getInstance().destroyCurrent();
    }
}
