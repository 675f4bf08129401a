/*
 * Hosts one NativeBookCategoryProviderFragment in R.id.c2 and titles the action bar by entry
 * source. onCreate reads the "from" extra into fromSource and passes it into the fragment's
 * arguments. onResume later reads the same field to pick the title string.
 */
package com.qq.reader.audiobook.home.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.home.fragment.NativeBookCategoryProviderFragment;

@Route(name = "AudioClassifyActivity", path = "/audioBookModule/classify")
public class AudioClassifyActivity extends ReaderBaseActivity {

    /**
     * Stays null when the intent has no extras or no "from" key.
     */
    public String fromSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromSource = getIntent().getExtras().getString("from");
        }
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing fragment, so adding another would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction pFT = getSupportFragmentManager().beginTransaction();
            Fragment fragment = (NativeBookCategoryProviderFragment) Fragment.instantiate(this, NativeBookCategoryProviderFragment.class.getName());
            Bundle arguments = new Bundle();
            arguments.putString("from", fromSource);
            fragment.setArguments(arguments);
            pFT.add(R.id.c2, fragment);
            pFT.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getReaderActionBar() != null) {
            // Only the exact value "vip" selects R.string.z0. A null or any other source falls
            // back to R.string.m.
            if ("vip".equals(fromSource)) {
                getReaderActionBar().setTitle(R.string.z0);
            }else{
                getReaderActionBar().setTitle(R.string.m);
            }
            getReaderActionBar().show();
        }
    }


}
