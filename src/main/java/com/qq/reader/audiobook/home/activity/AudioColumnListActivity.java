/*
 * Shows a column list by handing the launching intent's whole extras bundle to an
 * AudioColumnListFragment placed in R.id.c2. Without extras the activity finishes early, before
 * any content is set. The "title" extra is kept in a field that onResume writes to the action bar.
 * Each onCreate that gets past the extras check sends one stat event.
 */
package com.qq.reader.audiobook.home.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.fragment.AudioColumnListFragment;
import com.qq.reader.common.monitor.v1.StatEvent.StatEventBuilder;
import com.tencent.mars.xlog.Log;

@Route(name = "AudioColumnListActivity", path = "/audioBookModule/home/columnlist")
public class AudioColumnListActivity extends ReaderBaseActivity {

    public Bundle enterBundle = null;

    public String title = "";

    /**
     * Builds a stat event from pageParam, with eventKey as the page name. An empty or null
     * pageParam sends nothing. Any exception from building or reporting is printed and swallowed,
     * so reporting cannot crash the caller.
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
            enterBundle = getIntent().getExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing extras, or a getExtras failure caught above, leave enterBundle null. In that
        // case the activity logs and finishes without setting content or adding the fragment.
        if (enterBundle == null) {
            Log.e(AudioColumnListActivity.class.getSimpleName(), "enterBundle == null  finish");
            finish();
            return;
        }
        if (enterBundle != null) {
            title = enterBundle.getString("title");
        }
        setContentView(R.layout.d);
        if (savedInstanceState == null) {
            FragmentTransaction pFT = getSupportFragmentManager().beginTransaction();
            // The same bundle becomes the fragment's arguments, so the fragment sees every extra
            // the intent carried.
            Fragment fragment = (AudioColumnListFragment) Fragment.instantiate(this, AudioColumnListFragment.class.getName(), enterBundle);
            pFT.add(R.id.c2, fragment);
            pFT.commitAllowingStateLoss();
        }
        // Runs on every onCreate that gets this far, including recreation after a configuration
        // change, so the event is reported once per activity instance.
        reportEvent("Listen_zone_two", "J_020");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getReaderActionBar() != null) {
            // title is null when the bundle lacks the "title" key, and it is passed on as is.
            getReaderActionBar().setTitle(title);
            getReaderActionBar().show();
        }
    }
}
