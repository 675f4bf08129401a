/*
 * Builds a reading-screen popup with an optional add-to-shelf button and a night-mode tile. The
 * constructor inflates the layout, reads the book id from the launching activity's Mark extra, and
 * wires both listeners. show() redraws the icons and returns without showing when the button is
 * visible but the book already has a bookmark entry. Toggling night mode flips the shared
 * CommonConfig flag, saves it, redraws, and then notifies the callback. The callback must be set
 * before any tap, because the listeners call it directly.
 */
package app.reading.shelf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ui.toast.ReaderToast;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.talmero.R;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.ItemBounds;
import com.qq.reader.view.PopupController;

import java.util.HashMap;

public class AddShelfDialog extends BaseDialog implements PopupController {
    /**
     * Stays empty unless the constructor finds a Mark extra; an empty id sends stats without a
     * book id and makes show() skip the shelf lookup.
     */
    public String bookId = "";
    public ReaderToast store;

    public interface ShelfDialogCallback {
        boolean onAddToShelf();

        void onSecondaryTap();

        void onThemeChanged();

        void onCancel();
    }

    /**
     * Set through setCallback; both listeners and toggleNightMode call it without checking it.
     */
    public ShelfDialogCallback callback;
    public View container;
    public Context context;
    public View addShelfButton;
    public ImageView modeIcon;

    /**
     * When true, the tile keeps the alt icon in both themes, and taps go to onSecondaryTap instead
     * of toggling night mode.
     */
    public final boolean altIcon;

    public AddShelfDialog(Activity context, boolean showAdd, boolean altIcon) {
        this.altIcon = altIcon;
        this.context = context;
        initDialog(context, null, R.layout.dialog_add_shelf, 19, false);
        container = rootView.findViewById(R.id.night_mode_container);
        addShelfButton = rootView.findViewById(R.id.add_shelf_button);
        modeIcon = rootView.findViewById(R.id.night_mode_icon);
        // This is the only place that makes the button visible; otherwise it keeps the visibility
        // the layout gives it.
        if (showAdd) {
            addShelfButton.setVisibility(View.VISIBLE);
        }
        // Each link in the chain is checked, so a dialog opened without an intent or Mark extra
        // keeps bookId empty; the Activity cast holds because the constructor takes an Activity.
        if (!(this.context == null || ((Activity) this.context).getIntent() == null || ((Activity) this.context).getIntent().getParcelableExtra("com.qq.reader.mark") == null)) {
            bookId = String.valueOf(((Mark) ((Activity) this.context).getIntent().getParcelableExtra("com.qq.reader.mark")).getBookId());
        }
        addShelfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the callback runs, so it stays gone whatever onAddToShelf returns.
                addShelfButton.setVisibility(View.GONE);
                callback.onAddToShelf();
                new ClickEvent.Builder("reading").setBookId(bookId).setDataType("addshelf_o").setColumnId("B_13").build().report();
            }
        });

        store = ReaderToast.makeCharText(this.context, "", Toast.LENGTH_SHORT);
        // Tapping the container toggles night mode, or hands the tap to the callback in alt-icon mode
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_DOWN is what lets this view receive the matching ACTION_UP;
                // returning false here would end the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (altIcon) {
                        callback.onSecondaryTap();
                    } else {
                        // Sends the bid argument only when an id is known; otherwise the same
                        // event goes out with null arguments.
                        if (!TextUtils.isEmpty(bookId)) {
                            HashMap<String, String> args = new HashMap<String, String>();
                            args.put("bid", bookId);
                            RdmServiceHelper.stat("event_XB018", args);
                        } else {
                            RdmServiceHelper.stat("event_XB018", null);
                        }
                        toggleNightMode();
                    }
                    return true;
                }
                // Other actions, such as move or cancel, are left unconsumed.
                return false;
            }
        });
        // Matches the background and icon to the current theme before the first show.
        refreshIcons();
    }

    @Override
    public void show() {
        // CommonConfig.isNightMode is static and may change while the dialog is hidden, so the
        // icons are redrawn on each show.
        refreshIcons();

        if (addShelfButton.getVisibility() == View.VISIBLE) {
            // An empty bookId short-circuits past the bookmark query and counts as not on the
            // shelf, so the exposure is reported.
            if (TextUtils.isEmpty(bookId) || ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryBookMark(bookId) == null) {
                new ExposureEvent.Builder("reading").setBookId(bookId).setDataType("addshelf_o").setColumnId("B_12").build().report();
            } else {
                // Book is already on the shelf: hide the button and do not show the dialog
                addShelfButton.setVisibility(View.GONE);
                return;
            }
        }
        rootView.show();
    }

    public void toggleNightMode() {
        // The flag is flipped before refreshIcons, because refreshIcons reads it; the callback
        // comes last so the tile already shows the new theme.
        CommonConfig.isNightMode = !CommonConfig.isNightMode;
        CommonConfig.setNightMode(context, CommonConfig.isNightMode);
        refreshIcons();
        callback.onThemeChanged();
    }

    private void refreshIcons() {
        // In night mode with altIcon true, the background switches to night while the icon stays
        // the alt one.
        container.setBackgroundResource(CommonConfig.isNightMode ? R.drawable.night_mode_bg_night : R.drawable.night_mode_bg_day);
        if (altIcon) {
            modeIcon.setImageResource(R.drawable.night_mode_icon_alt);
        } else if (CommonConfig.isNightMode) {
            modeIcon.setImageResource(R.drawable.night_mode_icon_night);
        } else {
            modeIcon.setImageResource(R.drawable.night_mode_icon_day);
        }
    }

    public void setCallback(ShelfDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss(int direction) {
        dismissDialog();
    }

    @Override
    public ItemBounds getItemBounds(int index) {
        // No per-item bounds are given for any index.
        return null;
    }
    public Object dismissDialog;
    public Object dismissDialog() {
        return dismissDialog;
    }
}
