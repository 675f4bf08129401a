/*
 * Plain bottom menu that builds the base list, sets it as the dialog content, and tints the panel
 * and its drag handle from color resources. The second constructor sets nightStyle before
 * initListView so that rows drawn later see it, while the first leaves it false.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;

import com.qq.reader.baseui.R;

public class LinearMenuOfBottom extends LinearBaseMenu {

    public LinearMenuOfBottom(Activity context) {
        super((context));

        initListView();

        setContentView(listView);

        int backColor = context.getResources().getColor(R.color.B);
        setPanelBackgroundTintColor(backColor);
        setPanelDragViewDrawableTintColor(context.getResources().getColor(R.color.E));
    }

    public LinearMenuOfBottom(Activity activity, boolean nightStyle) {
        super(activity);
        this.nightStyle = nightStyle;
        initListView();
        setContentView(listView);
        int backColor = activity.getResources().getColor(R.color.B);
        setPanelBackgroundTintColor(backColor);
        setPanelDragViewDrawableTintColor(activity.getResources().getColor(R.color.E));
    }

}
