/*
 * Bottom-sheet dialog for renaming a shelf entry. The constructor stores the mark and builds the
 * whole view at once: the edit box is filled with the current name minus file extensions, and the
 * keyboard opens shortly after. Confirming trims the text and rejects an empty result; otherwise
 * it dismisses and passes the old and new names to the registered listener. The back arrow
 * dismisses and the clear button empties the box; each of them, and a confirm that reaches the
 * listener, reports a stat event keyed by the mark's id.
 */
package com.qq.reader.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.model.ShelfMark;

/**
 * Class: 重命名弹窗
 */
public class RenameBookNameDialog extends ReaderBottomSheetDialog {

    /**
     * Read only when confirm is clicked, so setListener may be called any time before that; when
     * null, confirming just dismisses and reports no stat.
     */
    public OnRenameListener listener;
    public ShelfMark shelfMark;

    /**
     * shelfMark must be assigned before initView, which reads shelfMark.currentMark for the
     * prefilled name and for every stat item id.
     */
    public RenameBookNameDialog(@NonNull Context context, ShelfMark shelfMark) {
        super(context);
        this.shelfMark = shelfMark;
        initView();
    }

    /**
     * With showInFullScreenMode false the existing text is selected first, so typing replaces the
     * whole old name instead of appending to it.
     */
    public final void focusAndShowKeyboard(boolean showInFullScreenMode, EditText nameEdit) {
        if (!showInFullScreenMode && nameEdit.getText() != null) {
            nameEdit.selectAll();
        }
        nameEdit.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEdit, 0);
    }

    public final void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.b, null);

        COUIToolbar toolbar = root.findViewById(R.id.J);
        if (toolbar != null) {
            toolbar.setTitle(getToolbarTitle());
            toolbar.setNavigationIcon(R.drawable.h);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StatEvent2.StatEventBuilder("Nshelf")
                            .setPageName("rename")
                            .setItemId(shelfMark.currentMark.getId())
                            .setColumn("back")
                            .build()
                            .report();
                    dismiss();
                }
            });
        }

        EditText nameEdit = root.findViewById(R.id.z);
        // Caps the box at 20 characters; the prefilled name set below also passes through this
        // filter and is cut to 20.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        nameEdit.setHint("请输入新的书名");
        ViewGroup.LayoutParams layoutParams = nameEdit.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        nameEdit.setLayoutParams(layoutParams);
        TextView confirmText = root.findViewById(R.id.t);
        confirmText.setText(CommonUtility.getStringById(R.string.j));
        String bookName = shelfMark.currentMark.getBookName();
        if (!TextUtils.isEmpty(bookName)) {
            // Each replace removes every occurrence, not only a trailing extension: "notes.txt"
            // becomes "notes" and "a.pdf.txt" becomes "a".
            nameEdit.setText(bookName.replace(".pdf", "")
                    .replace(".epub", "")
                    .replace(".txt", ""));
        }

        // Deferred by 100 ms through the view's message queue instead of running now, while the
        // dialog is still being built and not yet shown.
        nameEdit.postDelayed(() -> showKeyboardDelayed(nameEdit), 100);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check sees the trimmed text, so whitespace-only input shows the
                // empty-name toast.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtil.showToast("书名不能为空");
                } else {
                    String bookName = nameEdit.getText().toString().trim();
                    // Dismisses before checking the listener, so the dialog closes even when
                    // nobody is notified.
                    dismiss();
                    if (listener == null) {
                        return;
                    }
                    // oldName is the mark's stored name, still carrying any extension that was
                    // stripped from the edit box.
                    listener.onRename(shelfMark.currentMark.getBookName(), bookName);
                    new StatEvent2.StatEventBuilder("Nshelf")
                            .setPageName("rename")
                            .setItemId(shelfMark.currentMark.getId())
                            .setColumn("pop")
                            .setExtraInfo(shelfMark.currentMark.getBookName())
                            .setExtraInfoSecond(bookName)
                            .build()
                            .report();
                }
            }
        });

        root.findViewById(R.id.C).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StatEvent2.StatEventBuilder("Nshelf")
                        .setPageName("rename")
                        .setItemId(shelfMark.currentMark.getId())
                        .setColumn("clear")
                        .build()
                        .report();
                nameEdit.setText(null);
            }
        });
        // Touches outside the sheet do not close it.
        this.setCanceledOnTouchOutside(false);
        setContentView(root);
    }

    @Override
    public void show() {
        // Set before super.show() so the window resizes around the keyboard from its first layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.show();
        // Extra info is "1" when there is no mark and "2" when there is one.
        new ExposureStatEvent.Builder("Nshelf")
                .setPageName("pop")
                .setColumn("NewlyGrouping")
                .setExtraInfo(shelfMark == null ? "1" : "2")
                .build()
                .report();
    }

    private void showKeyboardDelayed(final EditText nameEdit) {
        focusAndShowKeyboard(false, nameEdit);
    }

    public final String getToolbarTitle() {
        return "修改书名";
    }

    public void setListener(OnRenameListener listener) {
        this.listener = listener;
    }

    public interface OnRenameListener {

        void onRename(String oldName, String newName);
    }

}
