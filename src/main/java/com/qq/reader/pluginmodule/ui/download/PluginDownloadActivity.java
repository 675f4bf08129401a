/*
 * Shows one plugin's details and download controls, and acts as the view that a presenter drives
 * through the interface methods here. onCreate inflates the layout, binds the views and creates
 * the presenter in initView. It then reads the plugin type from the launching intent and asks the
 * presenter to load it; with no extras the empty view is shown instead, and its button retries the
 * load. Taps on the download button or on the progress bar go to the presenter's
 * handleDownloadClick, which reports back through setLoading, setProgressValue, setButtonText and
 * the two dialog methods. onResume and onDestroy pass lifecycle changes on to the presenter.
 */
package com.qq.reader.pluginmodule.ui.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.core.utils.Releasable;
import com.qq.reader.pluginmodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.EmptyView;
import com.qq.reader.widget.ReaderInstallLoadProgress;

import plugininfo.FontInfo;
import plugintype.PluginTypeChecker;
import app.plugin.download.PluginPresenter;
import app.plugin.download.PluginPresenterImpl;
import app.plugin.download.PluginView;
import talmero.TalmeRoHelper;
import app.display.ResourceUtils;

@Route(path = "/plugin/download", name = "PluginDownloadActivity")
public class PluginDownloadActivity extends ReaderBaseActivity implements PluginView {
    /**
     * Created in initView before any click listener or loadPluginFromIntent can use it; the
     * callbacks and lifecycle hooks below use it without a null check.
     */
    public PluginPresenter presenter;

    public LinearLayout contentLayout;
    public EmptyView emptyView;
    public TextView nameText;
    public TextView statusText;
    public RelativeLayout detailLayout;
    public View downloadButton;
    public ReaderInstallLoadProgress progressBar;

    @Override
    public void setProgressVisible(boolean visible) {
        // This "progress" state is the whole content container, not the progress bar;
        // loadPluginFromIntent and the retry button switch it against the empty view.
        contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPlugin(FontInfo fontInfo) {
        detailLayout.setVisibility(View.VISIBLE);
        getReaderActionBar().setTitle(fontInfo.getDisplayName());
        nameText.setText(fontInfo.getName());
        // With no size the status shows the label alone; a size such as "2.3M" gives the label
        // followed by "(2.3M)".
        if (TextUtils.isEmpty(fontInfo.getSize())) {
            statusText.setText(ResourceUtils.getString5(R.string.l));
        } else {
            String statusWithSize = ResourceUtils.getString5(R.string.l) + "(" + fontInfo.getSize() + ")";
            statusText.setText(statusWithSize);
        }
        // The extra view is shown only when the channel check passes and the plugin type is
        // supported; otherwise it is hidden and the download button is pinned to the bottom of its
        // parent.
        if (ChannelChecker.isHonorOrHuawei() && PluginTypeChecker.isSupported(fontInfo.getType())) {
            setExtraViewVisible(true);
        } else {
            setExtraViewVisible(false);
            adjustButtonLayout();
        }
    }

    @Override
    public void setButtonText(String text) {
        // On one channel statusText is the download button itself (see initView), so this may
        // relabel the button; the progress bar gets the same text because it takes the button's
        // place while loading.
        statusText.setText(text);
        progressBar.setText(text);
    }

    @Override
    public void setUpdateAvailable(boolean enabled) {
        downloadButton.setEnabled(enabled);
        downloadButton.setClickable(enabled);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            // Progress is reset to 0 only when the bar first becomes visible, so repeated
            // setLoading(true) calls during a download keep the current value.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Leaving the loading state resets the bar to 0 so the next download starts from
            // empty.
            progressBar.setProgress(0);
        }
    }

    @Override
    public void setProgressValue(float progress) {
        Log.e("test456", " progress "+ progress);
        // Fractional progress is truncated toward zero, e.g. 42.9 becomes 42.
        progressBar.setProgress((int) progress);
    }

    @Override
    public void setPendingDownload(boolean pending) {
        // No dialog is built once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        new AlertDialogWrapper.Builder(PluginDownloadActivity.this)
                .setTitle2(R.string.v)
                .setMessage2(getResources().getString(R.string.n))
                .setNegativeButtonText(getResources().getString(R.string.c),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButtonText(getResources().getString(R.string.l),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button acts: it hands the pending flag back to
                                // the presenter's cancelDownload; the negative button just closes
                                // the dialog.
                                presenter.cancelDownload(pending);
                            }
                        }).create2().show();
    }

    @Override
    public void openPlugin(String pid) {
        if (isFinishing()) {
            return;
        }
        new AlertDialogWrapper.Builder(PluginDownloadActivity.this)
                .setTitle2(R.string.v)
                .setMessage2(ResourceUtils.getFormattedString(R.string.h, pid))
                .setPositiveButtonRes(R.string.b,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming asks the presenter to refresh the plugin status; the
                                // other button only closes the dialog.
                                presenter.refreshStatus();
                            }
                        })
                .setNegativeButtonRes(R.string.a,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .create2()
                .show();
    }

    @Override
    public void notifyInstallDone() {

    }

    @Override
    public void addPresenterToList(Releasable instance) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Takes the plugin type from the "plugin_type" extra and hands it to the presenter, which
     * reports back through the view methods; an intent with no extras goes straight to the empty
     * state.
     */
    public void loadPluginFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A bundle without that key yields null, which is still passed on to the presenter.
            String pid = bundle.getString("plugin_type");
            presenter.initPluginByType(pid);
        } else {
            setProgressVisible(false);
            setEmptyVisible(true);
        }
    }

    public final void initEmptyView() {
        emptyView = findViewById(R.id.s);
        // The empty view starts visible next to the content container; it is hidden only by the
        // retry button or when the presenter calls setEmptyVisible(false).
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setDisplayMode(1);
        emptyView.getSettingBtn().setVisibility(View.VISIBLE);
        emptyView.setSettingButtonText(ResourceUtils.getString5(R.string.E));
        // The setting button works as a retry: it restores the content state and reloads from the
        // intent.
        emptyView.setSettingButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressVisible(true);
                setEmptyVisible(false);
                loadPluginFromIntent();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        // Swipe-back changes only on the checked channel, where it follows TalmeRoHelper's
        // vertical-page check; elsewhere the base activity's setting stays.
        if (ChannelChecker.isHonorOrHuawei()) {
            setSwipeBackEnable(TalmeRoHelper.isVerticalPage(this));
        }
        // initView must run first because it creates the presenter and binds the views that
        // loadPluginFromIntent and the presenter callbacks use.
        initView();
        loadPluginFromIntent();
    }

    public void initView() {
        Log.i("PluginDownloadLog", "PluginDownloadActivity initView");
        contentLayout = findViewById(R.id.m);
        setProgressVisible(true);
        initEmptyView();
        // This activity is passed for both constructor arguments.
        presenter = new PluginPresenterImpl(this, this);
        nameText = findViewById(R.id.I);
        detailLayout = findViewById(R.id.u);
        downloadButton = findViewById(R.id.q);
        progressBar = findViewById(R.id.r);
        // On this channel the download button doubles as the status label, so it must be a
        // TextView in that layout or the cast throws.
        if (ChannelChecker.isOppo()) {
            // 下载按钮本身即为状态文字
            statusText = (TextView) downloadButton;
        } else {
            statusText = findViewById(R.id.t);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleDownloadClick();
            }
        });
        // The progress bar routes to the same handler as the button, so taps still reach the
        // presenter while the bar replaces the button during a download.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.handleDownloadClick();
            }
        });
        applyBottomMargin(downloadButton);
        applyBottomMargin(progressBar);
    }

    public final void adjustButtonLayout() {
        // Assumes the button's parent is a RelativeLayout, otherwise the cast throws; the params
        // are set again so the new bottom rule takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        downloadButton.setLayoutParams(layoutParams);
    }

    public final void setExtraViewVisible(boolean visible) {
        // Looked up on each call and may be absent from the layout, in which case nothing changes.
        TextView extraView = findViewById(R.id.C);
        if (extraView != null) {
            extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void applyBottomMargin(View view) {
        // Views whose layout params carry no margins are left alone.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int navigationBarHeight = NavBarUtil.getNavigationBarHeight(this);
            // A navigation bar taller than 30dp gives a 12dp bottom margin and anything else gives
            // 24dp; e.g. a 48dp bar yields 12dp, and no bar (height 0) yields 24dp.
            if (navigationBarHeight > CommonUtility.dpToPx(30.0f)) {
                layoutParams.bottomMargin = CommonUtility.dpToPx(12.0f);
            } else {
                layoutParams.bottomMargin = CommonUtility.dpToPx(24.0f);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("PluginDownloadLog", "onDestroy");
        // The presenter is released after the base teardown; it is non-null here because onCreate
        // always creates it.
        presenter.release();
    }


    @Override
    public void onResume() {
        super.onResume();
        // On every resume the presenter's togglePause runs, and the title is restored only when
        // the current plugin has a non-empty display name.
        presenter.togglePause();
        FontInfo pluginInfo = presenter.getCurrentPlugin();
        if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.getDisplayName())) {
            getReaderActionBar().setTitle(pluginInfo.getDisplayName());
        }
        getReaderActionBar().refresh();
    }


    @Override
    public void onStop() {
        Log.i("PluginDownloadLog", "onStop");
        super.onStop();
    }

}
