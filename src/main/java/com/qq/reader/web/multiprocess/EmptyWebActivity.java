package com.qq.reader.web.multiprocess;

import android.app.Activity;

/**
 * Activity that closes itself as soon as it is started.
 */
public class EmptyWebActivity extends Activity{

    @Override
    public void onStart() {
        super.onStart();
        // Calling finish in onStart closes the activity before the user can interact with it.
        this.finish();
    }
}
