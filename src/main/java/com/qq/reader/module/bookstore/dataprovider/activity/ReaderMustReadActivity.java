package com.qq.reader.module.bookstore.dataprovider.activity;

import android.os.Bundle;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.module.bookstore.dataprovider.fragment.ReadRequiredProviderFragment;

/**
 * The must-read ranks as a screen of their own; the pages inside draw on white here instead of
 * under the featured tab's header.
 */
public class ReaderMustReadActivity extends ReaderBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ReadRequiredProviderFragment fragment = new ReadRequiredProviderFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
