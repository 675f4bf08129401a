/*
 * A centred dialog showing an ink-screen state icon over a touch area; a complete tap on that area
 * calls the registered ClickListener. On every show it reports a stat event, then refreshes the
 * icon from InkScreenConfig, then displays rootView. reportEvent adds the book id from the host
 * activity's Mark extra when the host is ReaderPageActivity and carries one; otherwise it reports
 * with no parameters. Views are looked up only after initDialog has built rootView.
 */
package reader.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.inkscreen.InkScreenConfig;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.talmero.R;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.ItemBounds;
import com.qq.reader.view.PopupController;

import java.util.HashMap;

public class InkScreenDialog extends BaseDialog implements PopupController {

    public final Context context;

    public View contentView;

    public final ImageView inkIcon;
    public final View touchView;

    public InkScreenDialog(Activity activity) {
        this.context = activity;
        // This call must come first, because it creates rootView, which the view lookups below
        // use.
        initDialog(activity, null, R.layout.J, Gravity.CENTER, false);
        contentView = rootView.findViewById(R.id.m4);
        touchView = rootView.findViewById(R.id.E5);
        inkIcon = rootView.findViewById(R.id.j4);
        // ACTION_DOWN is consumed so that this view also receives the matching ACTION_UP, where
        // the click fires. Every other action returns false and passes through.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With no listener set, taps are still consumed but do nothing.
                    if (listener != null) {
                        listener.onClick();
                    }
                    return true;
                }
                return false;
            }
        });
        rootView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Sets the icon once at construction; show refreshes it again, since the config may change
        // between shows.
        updateInkIcon(true);
    }

    @Override
    public void show() {
        // The event is reported on every show, before the dialog appears.
        reportEvent("event_XB553");
        updateInkIcon(true);
        rootView.show();
    }

    @Override
    public void dismiss(int dismissType) {
        // dismissType is ignored, so every dismiss request closes the dialog the same way.
        dismiss();
    }

    @Override
    public ItemBounds getItemBounds(int type) {
        // The dialog exposes no item bounds to the popup controller.
        return null;
    }

    /**
     * The argument does not change the result: the icon is B0 while the ink screen is open and s0
     * otherwise.
     */
    public final void updateInkIcon(boolean isSetInk) {
        if (isSetInk) {
            if (InkScreenConfig.isOpenInkScreen()) {
                inkIcon.setImageResource(R.drawable.B0);
            } else {
                inkIcon.setImageResource(R.drawable.s0);
            }
        } else {
            if (InkScreenConfig.isOpenInkScreen()) {
                inkIcon.setImageResource(R.drawable.B0);
            } else {
                inkIcon.setImageResource(R.drawable.s0);
            }
        }
    }

    /**
     * 上报统计事件，在阅读页时附带书籍 id
     *
     * @param eventId 事件 id
     */
    public void reportEvent(String eventId) {
        // A null or empty event id reports nothing.
        if (TextUtils.isEmpty(eventId))
            return;
        // Each condition guards the next one, so mark is known to be non-null before getBookId is
        // called.
        if (context != null && context instanceof ReaderPageActivity && ((ReaderPageActivity) context).getIntent() != null && ((ReaderPageActivity) context).getIntent().getParcelableExtra(
                "com.qq.reader.mark") != null) {
            Mark mark = ((ReaderPageActivity) context).getIntent().getParcelableExtra(
                    "com.qq.reader.mark");
            HashMap<String, String> map = new HashMap<>();
            map.put("bid",
                    String.valueOf(mark.getBookId()));
            RdmServiceHelper.stat(eventId, map);
        } else {
            RdmServiceHelper.stat(eventId, null);
        }
    }

    public interface ClickListener {
        void onClick();
    }

    /**
     * Read by the touch handler at tap time, so setting it after construction still takes effect.
     */
    public ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}
