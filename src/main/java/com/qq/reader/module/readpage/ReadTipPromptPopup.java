/*
 * A popup that neither takes focus nor touches, showing up to three text lines at the top right of
 * the activity's window and dismissed five seconds after show. The setters return the popup so
 * texts can be chained before show.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;

public class ReadTipPromptPopup extends PopupWindow {

    public final View contentView;
    public final Activity activity;

    public final TextView promptText;

    public final TextView secondaryText;

    public final TextView tertiaryText;

    public ReadTipPromptPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the popup's WRAP_CONTENT size decides the layout.
        this.contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.q0,null);
        promptText = (TextView) contentView.findViewById(R.id.n7);
        secondaryText = (TextView) contentView.findViewById(R.id.o7);
        tertiaryText = (TextView) contentView.findViewById(R.id.m7);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setAnimationStyle(R.style.f);
        setBackgroundDrawable(new ColorDrawable());
        // Touches pass through to the page underneath, since the popup takes neither focus nor
        // touches.
        setTouchable(false);
        setOutsideTouchable(false);


    }

    private void dismissPrompt() {
        Log.d("ReadTipPromptPop", "showRestPrompt run : " + isShowing());
        // Stops as soon as the activity is finishing, so no dismiss runs on a window that is going
        // away.
        while (!activity.isFinishing() && isShowing()) {
            dismiss();
        }
    }

    public void show(){
        try{
            // A failure to show is only logged; the dismiss timer is still posted.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, 0,0);
        }catch (Exception e){
            Log.printErrStackTrace("ReadTipPromptPop",e,null,null);
            e.printStackTrace();
        }
        // new Handler() binds to the calling thread's looper, so show must run on a looper thread;
        // 1000 * 5 is 5000 ms.
        new Handler().postDelayed(()->dismissPrompt(), 1000 * 5);
    }

    public ReadTipPromptPopup setTertiaryText(String tertiaryText) {
        this.tertiaryText.setText(tertiaryText);
        return this;
    }

    public ReadTipPromptPopup setPromptText(String promptText) {
        this.promptText.setText(promptText);
        return this;
    }

    public ReadTipPromptPopup setSecondaryText(String secondaryText) {
        this.secondaryText.setText(secondaryText);
        return this;
    }
}
