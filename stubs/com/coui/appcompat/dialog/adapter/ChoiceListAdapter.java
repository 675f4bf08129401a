package com.coui.appcompat.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code ChoiceListAdapter} (not served by any public
 * registry): the rows of a choice dialog, each its item text (android:id/text1), an optional
 * summary (android:id/text2) and a check mark (android:id/checkbox) for the checked ones.
 */
public class ChoiceListAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutResId;
    private final CharSequence[] items;
    private final CharSequence[] summaries;
    private final boolean[] checkboxStates;
    private final boolean[] disableStatus;

    public ChoiceListAdapter(Context context, int layoutResId, CharSequence[] items, CharSequence[] summaries,
                             boolean[] checkboxStates, boolean[] disableStatus, boolean isMultiChoice) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.summaries = summaries;
        this.checkboxStates = checkboxStates;
        this.disableStatus = disableStatus;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return disableStatus == null || position >= disableStatus.length || !disableStatus[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        TextView text = view.findViewById(android.R.id.text1);
        if (text != null) {
            text.setText(items[position]);
        }
        TextView summary = view.findViewById(android.R.id.text2);
        if (summary != null) {
            boolean hasSummary = summaries != null && position < summaries.length && summaries[position] != null;
            summary.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
            if (hasSummary) {
                summary.setText(summaries[position]);
            }
        }
        View check = view.findViewById(android.R.id.checkbox);
        if (check instanceof CompoundButton) {
            boolean checked = checkboxStates != null && position < checkboxStates.length && checkboxStates[position];
            ((CompoundButton) check).setChecked(checked);
        }
        view.setEnabled(isEnabled(position));
        return view;
    }
}
