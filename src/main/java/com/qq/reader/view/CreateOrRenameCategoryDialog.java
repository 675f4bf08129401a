/*
 * The dialog's title, name field and confirm button are built in code. Rename mode applies only
 * when a ShelfMark of type 1 is passed in; otherwise, including with a null mark, the dialog
 * creates. Confirming trims the name, dismisses the dialog and only then calls the listener, with
 * the old name in rename mode.
 */
package com.qq.reader.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.model.ShelfMark;

/**
 * 新建分组或给分组改名：没有传入分组时新建，传入分组时改它的名字。名字可以留空，由分组管理生成。
 */
public class CreateOrRenameCategoryDialog extends ReaderBottomSheetDialog {

    public interface CategoryListener {
        void onCreateCategory(String name);

        void onRenameCategory(String oldName, String newName);
    }

    /**
     * Null, or any type other than 1, means create mode.
     */
    public final ShelfMark shelfMark;
    public CategoryListener listener;
    public EditText nameEdit;

    public CreateOrRenameCategoryDialog(@NonNull Context context, ShelfMark shelfMark) {
        super(context);
        this.shelfMark = shelfMark;
        // Must come after shelfMark is assigned, because initView checks isRename.
        initView();
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    private boolean isRename() {
        return shelfMark != null && shelfMark.shelfMarkType == 1;
    }

    private void initView() {
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(isRename() ? "重命名分组" : "新建分组");
        title.setTextSize(18);
        root.addView(title);
        nameEdit = new EditText(context);
        // Limits the input to 10 UTF-16 characters.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        nameEdit.setHint("请输入分组名");
        if (isRename() && !TextUtils.isEmpty(shelfMark.groupName)) {
            nameEdit.setText(shelfMark.groupName);
            // Selecting the old name lets typing replace it.
            nameEdit.selectAll();
        }
        root.addView(nameEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm);
        setContentView(root);
    }

    /** 名字去掉首尾空白后交给监听者，空名字也交出（由分组管理生成“分组N”） */
    public void confirm() {
        // For example, "  小说 " becomes "小说".
        String name = nameEdit.getText() == null ? "" : nameEdit.getText().toString().trim();
        // The dialog is dismissed even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (isRename()) {
            // The old name comes from shelfMark.groupName as is, and may be empty.
            listener.onRenameCategory(shelfMark.groupName, name);
        } else {
            listener.onCreateCategory(name);
        }
    }
}
