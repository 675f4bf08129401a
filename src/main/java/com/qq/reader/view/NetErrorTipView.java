/*
 * Shows a network-error panel with a retry label and shortcuts to the system wireless settings.
 * Inflating the layout into itself wires the retry text, the settings text, the settings icon and
 * the panel itself to one click handler. A tap on retry runs the registered RefreshListener and
 * swaps the label for a while. A tap on the settings text or icon opens wireless settings. Any
 * visibility change puts the retry label back to its idle text.
 */
package com.qq.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.baseui.R;
import com.qq.reader.core.utils.CommonUtils;

public class NetErrorTipView extends FrameLayout implements View.OnClickListener {
    public RefreshListener refreshListener;
    public Context context;
    public TextView refreshText;
    public TextView settingsText;
    public ImageView settingsIcon;

    public NetErrorTipView(Context context) {
        super(context);
        this.context = context;
        // Every constructor stores the context before initView, because inflation reads
        // this.context.
        initView();
    }

    public NetErrorTipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    public NetErrorTipView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        initView();
    }

    public void initView() {
        // The panel registers itself as the listener for its own background as well, but that id
        // matches neither branch in onClick, so background taps do nothing.
        LayoutInflater.from(this.context).inflate(R.layout.z, this);
        this.refreshText = findViewById(R.id.i0);
        this.settingsText = findViewById(R.id.j0);
        this.settingsIcon = findViewById(R.id.d);
        this.refreshText.setOnClickListener(this);
        this.settingsText.setOnClickListener(this);
        this.settingsIcon.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // If no listener is set, a retry tap does nothing, not even a label change.
        if (id != R.id.i0) {
            if (id == R.id.j0 || id == R.id.d) {
                CommonUtils.openWirelessSettings(this.context);
            }
        } else if (this.refreshListener != null) {
            // The in-progress label is set before onRefresh and restored after 3000 ms whether or
            // not the refresh has finished. Each tap posts its own restore.
            this.refreshText.setText(R.string.D);
            this.refreshListener.onRefresh();
            this.refreshText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (NetErrorTipView.this.refreshText != null) {
                        NetErrorTipView.this.refreshText.setText(R.string.C);
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        // This resets the label on show and on hide, so any in-progress text is cleared early.
        this.refreshText.setText(R.string.C);
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and passing null turns
     * retry taps into no-ops.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
