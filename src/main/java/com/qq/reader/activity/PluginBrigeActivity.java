/*
 * Bridge activity, reached by route, that sets its layout in onCreate, reports a plugin start,
 * then launches the built-in resource loader only when the intent's "pluginname" extra is "pdf".
 * The loader callback finishes the activity once the loading view closes, while any other name or
 * a thrown exception finishes it straight away.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hongxiu.book.R;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.tencent.mars.xlog.Log;
import com.tencent.shadow.dynamic.host.EnterCallback;

import pluginloader.DefaultBuiltInResourceLoader;

@Route(path = "/main/pluign/bridgeactivity", name = "PluginBrigeActivity")
public class PluginBrigeActivity extends ReaderBaseActivity {

    public final void startPluginBridge() {
        try {
            reportPluginStart();
            Log.i("PluginBrigeActivity","onCreate");
            String pluginName = getIntent().getStringExtra("pluginname");
            // Only the exact name "pdf" launches; a missing extra gives null, which fails both
            // checks.
            if(!TextUtils.isEmpty(pluginName) && "pdf".equals(pluginName)) {
                DefaultBuiltInResourceLoader.launch(getIntent(), new EnterCallback() {
                    @Override
                    public void onShowLoadingView(View view) {
                        Log.i("PluginBrigeActivity","onShowLoadingView");
                    }

                    @Override
                    public void onCloseLoadingView() {
                        Log.i("PluginBrigeActivity","onCloseLoadingView");
                        // Finishing here ends the bridge as soon as the loader has closed its
                        // loading view.
                        finish();
                    }

                    @Override
                    public void onEnterComplete() {
                        Log.i("PluginBrigeActivity","onEnterComplete");
                    }
                });
            } else if(!isFinishing()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The isFinishing guard stops finish from being called again on an activity that is
            // already closing.
            if(!isFinishing()) {
                finish();
            }
        }

    }

    public final void reportPluginStart() {
        // This runs before the extra is read, so the start is reported even when no plugin
        // launches.
        PluginDataReporter.report("1");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_bridge);
        startPluginBridge();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
