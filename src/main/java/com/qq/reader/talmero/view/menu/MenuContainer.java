/*
 * Builds and runs the reader's bottom menu dialog. build() inflates the content view once and
 * sends the dialog's cancel and key events to listener fields that are read when each event
 * happens. It then creates the settings and more-settings panels and fills the item row. show()
 * builds on first use, refreshes the panels and theme, and hides the more-settings panel. Items
 * live in the items list and reach the screen only through refreshItems(), which the theme refresh
 * also calls. Listeners set before build() are stored and handed to the settings panel when it is
 * made; most refresh calls do nothing until the content view exists.
 */
package com.qq.reader.talmero.view.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import callback.TwoButtonCallback;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.inkscreen.InkScreenManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderScreenUtil;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.view.ReaderMenuCallbacks;
import com.qq.reader.core.utils.Releasable;

import java.util.ArrayList;
import java.util.List;

import readmenu.ReaderMenuListener;

/**
 * The reader's menu: a dialog at the bottom of the reader page with the settings panel (font
 * size, line spacing, page-turn animation, background style, auto-read, night mode), the
 * more-settings panel, and a row of menu items (catalogue, bookmarks, tools ...) that the reader
 * adds by id.
 */
public class MenuContainer implements ReaderMenu {

    /** An entry of the item row. */
    public static class MenuItem {
        /**
         * The key that setItem and setItemWithBadge search by. Nothing stops two items from
         * sharing an id, and then only the first one in the list is changed.
         */
        public final int id;
        public String title;
        public int iconRes;
        public boolean checked;
        public int badge;
        /**
         * True only for entries added through addToolItem; refreshItems lays out tool and plain
         * entries the same way.
         */
        public final boolean tool;

        MenuItem(int id, String title, int iconRes, boolean checked, int badge, boolean tool) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
            this.checked = checked;
            this.badge = badge;
            this.tool = tool;
        }
    }

    public final ReaderPageActivity activity;
    public final Context context;
    /**
     * The type given at construction; setBookType changes menuBookType, not this field.
     */
    public final int bookType;
    public final Mark mark;
    /**
     * An empty string when no mark is given, otherwise the mark's book id as text.
     */
    public final String bookId;
    public final ReaderMenuListener readerMenuListener;
    /**
     * The list order is the left-to-right order of the item row, and changes show only after
     * refreshItems runs.
     */
    public final List<MenuItem> items = new ArrayList<>();

    /**
     * Null until build() and again after destroy(), which is how build() and isShowing() tell
     * whether a window exists.
     */
    private Dialog dialog;
    private View contentView;
    private ReaderSettingsMenu settingsMenu;
    private ReaderSubMenuMore moreMenu;
    private int menuBookType;
    /**
     * Kept so that build() can apply a value set before the view existed.
     */
    private boolean listenEnabled = true;
    private boolean speechEnabled = true;
    private boolean pageTurnHintEnabled;
    private boolean autoReading;
    private double percent;
    private String chapterName;
    private int chapterCount;
    /**
     * The three settings-panel listeners are stored here because the panel is only made in
     * build(); their setters also pass them on when the panel already exists.
     */
    private ReaderMenuCallbacks.MenuActionListener menuActionListener;
    private ReaderMenuCallbacks.TextSizeListener textSizeListener;
    private ReaderMenuCallbacks.PageStyleListener pageStyleListener;
    private TwoButtonCallback menuCallback;
    private MenuActionCallback shelfDialogCallback;
    private Object menuConfig;
    private DialogInterface.OnCancelListener onCancelListener;
    private DialogInterface.OnKeyListener onKeyListener;
    private OnMenuItemClickListener onMenuItemClickListener;
    private ItemBoundsProvider itemBoundsProvider;

    public MenuContainer(ReaderPageActivity activity, int bookType, Mark mark) {
        // The item-row-only form: no window is made until show() or build() runs.
        this(activity, bookType, mark, false, null);
    }

    /**
     * withSettings builds the settings panels too (the full menu of a loaded book); without it
     * the menu holds only the item row.
     */
    public MenuContainer(ReaderPageActivity activity, int bookType, Mark mark, boolean withSettings,
            ReaderMenuListener listener) {
        this.activity = activity;
        this.context = activity;
        this.bookType = bookType;
        this.mark = mark;
        // A null mark gives an empty id instead of failing.
        this.bookId = mark == null ? "" : String.valueOf(mark.getBookId());
        this.readerMenuListener = listener;
        // Without settings, the dialog is built lazily by the first show().
        if (withSettings) {
            build();
        }
    }

    /** Makes the dialog and its panels; later calls keep them. */
    public void build() {
        // Later calls return here, so the panels, listeners and inflated view are made once per
        // dialog.
        if (dialog != null) {
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.reader_reader_menu, null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the layout's own backgrounds show, and
            // bottom gravity with full width and wrapped height places the menu along the bottom
            // edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The lambda reads onCancelListener when the cancel happens, so a listener set after
        // build() still receives it.
        dialog.setOnCancelListener(dialogInterface -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel(dialogInterface);
            }
        });
        // With no key listener this returns false, and the dialog handles the key itself, for
        // example by closing on back.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) ->
                onKeyListener != null && onKeyListener.onKey(dialogInterface, keyCode, event));
        settingsMenu = new ReaderSettingsMenu(this);
        // Listeners stored before build() are handed over first, and then setupMenu fills the
        // panel from the mark.
        settingsMenu.setMenuListener(menuActionListener);
        settingsMenu.setTextSizeListener(textSizeListener);
        settingsMenu.setPageStyleListener(pageStyleListener);
        settingsMenu.setupMenu(mark);
        moreMenu = new ReaderSubMenuMore(this);
        // The more-settings panel starts hidden; openMoreSettings shows it.
        moreMenu.hide();
        contentView.findViewById(R.id.menu_listen).setOnClickListener(v -> {
            if (shelfDialogCallback != null) {
                shelfDialogCallback.onTtsClick();
            }
        });
        // Applies a setListenEnabled call made before the view existed.
        contentView.findViewById(R.id.menu_listen).setEnabled(listenEnabled);
        SeekBar brightness = contentView.findViewById(R.id.menu_brightness);
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the brightness. The setProgress call in
                // refreshItems passes fromUser as false, so it is not sent back to the activity.
                if (fromUser) {
                    activity.brightnessListener.onBrightnessChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Items added before build() appear now, and the theme colours are applied once the row
        // exists.
        refreshItems();
        refreshTheme();
    }

    public Activity getActivity() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void show() {
        // Builds on first use, so show() works after either constructor and after destroy().
        build();
        // A full refresh also reapplies the theme and rebuilds the item row.
        refreshMenu(true);
        contentView.findViewById(R.id.L6).setVisibility(View.VISIBLE);
        // Every show starts with the more-settings panel hidden, whatever was open when the menu
        // last closed.
        moreMenu.hide();
        dialog.show();
        // Called after dialog.show(), so the panel is told only once the window is up.
        settingsMenu.onMenuShown();
    }

    @Override
    public boolean isShowing() {
        // False before build() and after destroy(), when no dialog exists.
        return dialog != null && dialog.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public void dismiss() {
        if (moreMenu != null && moreMenu.popupMenu != null) {
            moreMenu.popupMenu.dismiss(); // the more-settings panel's list stands on the dialog's window: it goes with it
        }
        // Repeated calls, and calls made before build(), do nothing here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    public void hideMenu() {
        dismiss();
    }

    public void dismissMenu() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    /** The close button of the settings panel. */
    public void onCloseClicked() {
        dismiss();
    }

    public void destroy() {
        // After this, build() sees a null dialog and makes a fresh one on the next show(), but the
        // item row is empty because the items are cleared.
        dismiss();
        dialog = null;
        contentView = null;
        items.clear();
    }

    /** Shows the more-settings panel over the settings panel, which its 返回 (hide) shows again. */
    public void openMoreSettings() {
        // Needs build() to have run, because moreMenu is only assigned there. It reveals the
        // panel's root view without hiding anything else.
        moreMenu.rootView.setVisibility(View.VISIBLE);
    }

    /** The page style changed: the reader applies it, the menu takes the new theme's colours. */
    public void refreshPageStyle() {
        // Without a shelf dialog callback, only the menu's own colours are refreshed.
        if (shelfDialogCallback != null) {
            shelfDialogCallback.onStyleClick();
        }
        refreshTheme();
    }

    public void refreshTheme() {
        // Before build() there are no views to colour.
        if (contentView == null) {
            return;
        }
        int bg = ReaderThemeUtils.getMenuBgColor(context);
        contentView.findViewById(R.id.L6).setBackgroundColor(bg);
        contentView.findViewById(R.id.Sc).setBackgroundColor(bg);
        contentView.findViewById(R.id.menu_items).setBackgroundColor(bg);
        contentView.findViewById(R.id.menu_listen).setBackgroundColor(bg);
        // Every TextView in the content tree gets this colour, including the item row's labels.
        int text = ReaderThemeUtils.getTextColor();
        applyTextColor(contentView, text);
        // the settings panel's theme reads the auto-read state from the listener, set after build
        if (menuActionListener != null) {
            // settingsMenu is non-null here because build() sets it together with contentView.
            settingsMenu.applyTheme(bg, text, ReaderThemeUtils.isLightTheme());
        }
        // Rebuilding the row gives each item label the current text colour, including items added
        // since the last refresh.
        refreshItems();
    }

    /** Every label of the menu takes the theme's text colour; the settings panel then applies its own. */
    private static void applyTextColor(View view, int color) {
        // A depth-first walk: a TextView is coloured and not searched further, any other ViewGroup
        // passes the colour to each child, and all other views are left as they are.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTextColor(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }

    public void refreshMenu() {
        refreshMenu(false);
    }

    /** Brings the panels up to date with the settings; full also redoes the theme. */
    public void refreshMenu(boolean full) {
        // Before build() the settings panel does not exist, so there is nothing to update.
        if (contentView == null) {
            return;
        }
        settingsMenu.refreshFontSizeText();
        settingsMenu.refreshFontNameText();
        // Marks the page style stored in CommonConfig as the selected one.
        settingsMenu.setPageStyleSelected(com.qq.reader.common.utils.CommonConfig.getStyle());
        // Only the full form rebuilds the theme and the item row, and show() asks for it.
        if (full) {
            refreshTheme();
        }
    }

    public void refreshLoginState() {
        refreshMenu(false);
    }

    public void refreshDownloadStatus() {
        if (moreMenu != null) {
            moreMenu.refreshAutoBuyState();
        }
    }

    public void setAutoReading(boolean autoReading) {
        this.autoReading = autoReading;
    }

    public void setAutoReadEnabled(boolean enabled) {
        setAutoReading(enabled);
    }

    /** The auto-read state of the page: 1 while pages turn by themselves. */
    public void setAutoReadState(int state) {
        // Any other state value, including 0, counts as not auto-reading.
        setAutoReading(state == 1);
    }

    public boolean isOpen() {
        return isShowing();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setBarVisible(boolean visible) {
        // Showing goes through show(), which may build the menu first.
        if (visible) {
            show();
        } else {
            dismiss();
        }
    }

    /** Shows the settings panel again in place of the more-settings panel. */
    public void hideSubMenu() {
        // Does nothing before build().
        if (contentView != null) {
            moreMenu.hide();
            contentView.findViewById(R.id.L6).setVisibility(View.VISIBLE);
        }
    }

    public void refreshStyle() {
        refreshTheme();
    }

    public void reset() {
        refreshMenu(false);
    }

    public void resetState() {
        // Returns from the more-settings panel first, then refreshes the settings panel.
        hideSubMenu();
        refreshMenu(false);
    }

    public void refreshChapterButtons() {
        refreshMenu(false);
    }

    public void updateShelfButton() {
        refreshItems();
    }

    public void onPageCalFinished() {
        refreshMenu(false);
    }

    /** Where the reader is in the book (0 to 100) and the chapter there, for the menu's progress. */
    public void setPercent(double percent) {
        this.percent = percent;
    }

    public double getPercent() {
        return percent;
    }

    public void setChapterProgress(String chapterName, double percent) {
        this.chapterName = chapterName;
        this.percent = percent;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    /** Dismissing the page's status-bar dialog frees this menu with it. */
    public Releasable getDeviceUtils() {
        // The returned object's single method runs destroy() on this menu.
        return this::destroy;
    }

    public boolean isAutoReading() {
        return autoReading;
    }

    public void addItem(int id, String title, int iconRes, boolean checked) {
        addMenuItem(id, title, iconRes, checked);
    }

    public void addMenuItem(int id, String title, int iconRes, boolean checked) {
        // Plain items have no badge and are not tools; the row shows them only after
        // refreshItems().
        items.add(new MenuItem(id, title, iconRes, checked, 0, false));
    }

    public void addToolItem(int id, String title, int iconRes, boolean checked, int badge) {
        items.add(new MenuItem(id, title, iconRes, checked, badge, true));
    }

    /** Changes an item's title, icon and check; an id not in the menu is left out. */
    public void setItem(int id, String title, int iconRes, boolean checked) {
        // Also clears any badge, because it passes 0.
        setItemWithBadge(id, title, iconRes, checked, 0);
    }

    public void setItemWithBadge(int id, String title, int iconRes, boolean checked, int badge) {
        // A linear search that stops at the first item with the id. The row is not redrawn, so
        // refreshItems() must follow for the change to show.
        for (MenuItem item : items) {
            if (item.id == id) {
                item.title = title;
                item.iconRes = iconRes;
                item.checked = checked;
                item.badge = badge;
                return;
            }
        }
    }

    /** Lays the item row out again from the items. */
    public void refreshItems() {
        if (contentView == null) {
            return;
        }
        LinearLayout row = contentView.findViewById(R.id.menu_items);
        // The row is rebuilt from scratch each time, so repeated calls never duplicate views.
        row.removeAllViews();
        for (final MenuItem item : items) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(ReaderThemeUtils.getTextColor());
            // A positive badge is added after a space: the title "Notes" with badge 3 shows "Notes
            // 3", and with badge 0 it shows "Notes".
            view.setText(item.badge > 0 ? item.title + " " + item.badge : item.title);
            // The checked flag becomes the view's selected state.
            view.setSelected(item.checked);
            // An icon resource of 0 means no icon; otherwise the icon sits above the text.
            if (item.iconRes != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            }
            view.setOnClickListener(v -> {
                // An item with this id is handled here. It never reaches onMenuItemClickListener
                // and never closes the menu.
                if (item.id == 3) { // 亮度: the brightness bar, at the brightness kept
                    View bar = contentView.findViewById(R.id.menu_brightness);
                    ((SeekBar) bar).setProgress(ReaderScreenUtil.getScreenBrightness(context, CommonConfig.isNightMode));
                    // Each tap switches the bar between visible and gone.
                    bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else if (onMenuItemClickListener != null && onMenuItemClickListener.onItemClick(item.id)) {
                    dismiss();
                }
            });
            // A width of 0 with weight 1 splits the row evenly, so each of five items gets a fifth
            // of it.
            row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public int updateInkScreenMode() {
        // On an e-ink screen the window gets no animation (0); otherwise it uses the input-method
        // slide animation. Before build() only the return value is worked out.
        boolean ink = InkScreenManager.getInstance().isSupported();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(ink ? 0 : android.R.style.Animation_InputMethod);
        }
        return ink ? 1 : 0;
    }

    public void setBookType(int bookType) {
        // Stored apart from the final bookType field, which keeps its constructor value.
        this.menuBookType = bookType;
    }

    public int getBookType() {
        return menuBookType;
    }

    public void setListenEnabled(boolean enabled) {
        listenEnabled = enabled;
        // Applied at once when the view exists; otherwise build() applies the stored value.
        if (contentView != null) {
            contentView.findViewById(R.id.menu_listen).setEnabled(enabled);
        }
    }

    public void setSpeechEnabled(boolean enabled) {
        speechEnabled = enabled;
    }

    public void setPageTurnHintEnabled(boolean enabled) {
        pageTurnHintEnabled = enabled;
    }

    public boolean isPageTurnHintEnabled() {
        return pageTurnHintEnabled;
    }

    public void setMenuActionListener(ReaderMenuCallbacks.MenuActionListener listener) {
        menuActionListener = listener;
        // Before build() the listener is only stored, and build() passes it to the new panel.
        if (settingsMenu != null) {
            settingsMenu.setMenuListener(listener);
        }
    }

    public void setTextSizeListener(ReaderMenuCallbacks.TextSizeListener listener) {
        textSizeListener = listener;
        if (settingsMenu != null) {
            settingsMenu.setTextSizeListener(listener);
        }
    }

    public void setPageStyleListener(ReaderMenuCallbacks.PageStyleListener listener) {
        pageStyleListener = listener;
        if (settingsMenu != null) {
            settingsMenu.setPageStyleListener(listener);
        }
    }

    /** Told when the menu's confirm dialog (the screen settings) is answered. */
    public void setMenuCallback(TwoButtonCallback callback) {
        menuCallback = callback;
    }

    public void setShelfDialogCallback(MenuActionCallback callback) {
        shelfDialogCallback = callback;
    }

    public MenuActionCallback getShelfDialogCallback() {
        return shelfDialogCallback;
    }

    /** The reader page's answers to the menu's read-aloud, style, more and bookmark buttons. */
    public interface MenuActionCallback {
        void onTtsClick();

        void onStyleClick();

        void onExtraClick();

        /** True when a bookmark was added (false: removed or not possible). */
        boolean onBookmarkClick();
    }

    public void setMenuConfig(Object config) {
        menuConfig = config;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        onKeyListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setItemBoundsProvider(ItemBoundsProvider provider) {
        itemBoundsProvider = provider;
    }

    public ItemBoundsProvider getItemBoundsProvider() {
        return itemBoundsProvider;
    }
}
