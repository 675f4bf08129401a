/*
 * A list preference whose choice dialog stores the picked position rather than an entry value, and
 * which shows summary in its own text view. The constructor sets a custom widget layout.
 * onBindViewHolder writes summary into the view with id s7 each time the row is bound, so a
 * changed summary shows after the next bind.
 */
package com.qq.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.dialog.COUIAlertDialogBuilder;
import com.coui.appcompat.preference.COUIListPreference;
import com.qq.reader.talmero.R;

public class ReaderListPreference extends COUIListPreference {

    public String summary;

    public ReaderListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        final int[] attrs = new int[] { android.R.attr.selectableItemBackground };
        final TypedArray ta = getContext().obtainStyledAttributes(attrs);
        ta.getDrawable(0);

        ta.recycle();
        summaryView = preferenceViewHolder.itemView.findViewById(R.id.s7);
        summaryView.setText(summary);
    }

    public TextView summaryView;

    @Override
    public void onClick() {
        // getValue must hold a decimal index string, or parseInt throws before the dialog appears.
        // Picking an entry notifies the change listener, dismisses the dialog, then stores the
        // index as a string; for example, the third entry stores "2".
        new COUIAlertDialogBuilder(getContext()).setTitle(getTitle()).setSingleChoiceItems(getEntries(), Integer.parseInt(getValue()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callChangeListener(String.valueOf(which));
                dialog.dismiss();
                setValue(String.valueOf(which));
            }
        }).setNegativeButton(R.string.X, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    public final void initLayout() {
        this.setWidgetLayoutResource(R.layout.Q);
    }

}
