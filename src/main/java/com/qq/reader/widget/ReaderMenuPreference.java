/*
 * Extends the COUI menu preference so that its title follows the app's night mode. The constructor
 * saves the night-mode state and uses reflection to reach the parent's private
 * mCouiClickSelectMenu field. On each bind, the saved state is compared with the current one. If
 * they differ, that field is cleared before the parent binds. The title is then painted with the
 * day or night title color.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIMenuPreference;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.talmero.R;

import java.lang.reflect.Field;

public class ReaderMenuPreference extends COUIMenuPreference {

    /**
     * Night-mode state as of construction or the last bind that saw a change; each bind compares
     * it with the current state to detect a switch.
     */
    public boolean nightMode = false;

    /**
     * Reflective handle to the parent's private menu field. It stays null when the lookup fails,
     * and then binds skip the reset.
     */
    public Field couiClickSelectField = null;

    public ReaderMenuPreference(Context context) {
        this(context, null);
    }

    public ReaderMenuPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultStyleAttr);
    }

    public ReaderMenuPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ReaderMenuPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        nightMode = NightModeUtils.isNightMode(context);
        try {
            // The lookup starts from the direct superclass of the runtime class, so it resolves
            // only when the runtime class is this one. For a subclass it throws, and the field
            // stays null.
            couiClickSelectField = this.getClass().getSuperclass().getDeclaredField("mCouiClickSelectMenu");
            couiClickSelectField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Drop the cached menu of the parent when the night mode changed, so it is rebuilt with the new colors.
        if (nightMode != NightModeUtils.isNightMode(getContext())) {
            // Stored before the reset so that later binds in the same mode skip it.
            nightMode = NightModeUtils.isNightMode(getContext());
            if (couiClickSelectField != null) try {
                couiClickSelectField.set(this, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Runs after the reset, so the parent binds while the field is null.
        super.onBindViewHolder(holder);

        // Title coloring comes after the parent bind, so these colors are the last ones applied.
        View title = holder.findViewById(android.R.id.title);
        if (!(title instanceof TextView)) {
            return;
        }
        TextView titleView = (TextView) title;
        if (NightModeUtils.isNightMode(getContext())) {
            titleView.setTextColor(CommonUtility.getColor(R.color.colorTitleNight));
        } else {
            titleView.setTextColor(CommonUtility.getColor(R.color.colorTitleDay));
        }
    }
}
