/*
 * Extends the COUI switch preference so that it follows the app's night mode on every bind. After
 * the parent binds, the title gets the day or night title color. If the widget is a COUISwitch
 * that is off, its bar also gets the matching unchecked color. A checked switch keeps the color it
 * already has.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.coui.appcompat.preference.COUISwitchPreference;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.talmero.R;

public class ReaderSwitchPreference extends COUISwitchPreference {

    public ReaderSwitchPreference(Context context) {
        super(context);
    }

    public ReaderSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ReaderSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReaderSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View title = holder.findViewById(android.R.id.title);
        View widget=null;
        // android.R.id.switch_widget exists from API 24 on. On older versions widget stays null,
        // so only the title is recolored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            widget = holder.findViewById(android.R.id.switch_widget);
        }
        // With no TextView title, the method returns before the switch is touched as well.
        if (!(title instanceof TextView)) {
            return;
        }
        TextView titleView = (TextView) title;
        if (NightModeUtils.isNightMode(getContext())) {
            titleView.setTextColor(CommonUtility.getColor(R.color.colorTitleNight));
            if (widget instanceof COUISwitch) {
                COUISwitch switchWidget = (COUISwitch) widget;
                // Only the unchecked bar is recolored here; the checked look is left as the parent
                // set it.
                if (!switchWidget.isChecked())
                    switchWidget.setBarUnCheckedColor(CommonUtility.getColor(R.color.switchUncheckedNight));
            }
        } else {
            titleView.setTextColor(CommonUtility.getColor(R.color.colorTitleDay));
            if (widget instanceof COUISwitch) {
                COUISwitch switchWidget = (COUISwitch) widget;
                if (!switchWidget.isChecked())
                    switchWidget.setBarUnCheckedColor(CommonUtility.getColor(R.color.switchUncheckedDay));
            }
        }
    }
}
