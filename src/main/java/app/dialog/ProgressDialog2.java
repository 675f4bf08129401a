/*
 * Wraps an AlertDialogWrapper-built dialog that shows a progress bar, a percentage and
 * downloaded/total sizes, and passes button presses to an optional ProgressListener. The
 * constructor builds everything through initViews, so the view fields are set before show,
 * updateProgress or setProgress run. Callers feed updateProgress with byte counts. It derives the
 * percent, drives the bar and formats both sizes with FileUtil.formatSize.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.reader.pluginmodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;

import app.display.ResourceUtils;
import app.util3.FileUtil;

/**
 * 执行进度条对话框
 */
public class ProgressDialog2 {

    public Activity activity;

    public DialogWrapper dialog;
    public TextView percentText;
    public ProgressBar progressBar;
    public TextView downloadedText;
    public TextView totalText;

    /**
     * May be null; both button handlers check it before calling back.
     */
    public ProgressListener listener;

    /**
     * Builds the dialog at once, so the activity must be able to inflate views and create dialogs
     * at construction time.
     */
    public ProgressDialog2(Activity activity, ProgressListener listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    /**
     * 初始化进度条对话框的各subView
     */
    public final void initViews() {
        dialog = new AlertDialogWrapper.Builder(activity)
                .setTitleText(ResourceUtils.getString5(R.string.o))
                .create2();
        // Touching outside closes the dialog without a button click, so in that case no
        // ProgressListener callback fires.
        dialog.setCanceledOnTouchOutside(true);

        // Inflated with a null parent, then attached through setView with zero spacing on all four
        // sides.
        View view = LayoutInflater.from(activity).inflate(R.layout.c, null);
        dialog.setView(view, 0, 0, 0, 0);
        totalText = view.findViewById(R.id.L);
        downloadedText = view.findViewById(R.id.D);
        progressBar = view.findViewById(R.id.p);
        percentText = view.findViewById(R.id.l);

        // The negative button cancels rather than dismisses, then reports onCancel; the positive
        // button below dismisses and reports onConfirm.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.c), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (null != listener) {
                    listener.onCancel();//回调
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtils.getString5(R.string.f), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // dialog is a public field and can be replaced with null; the check skips the call then.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 更新进度条对话框进度
     */
    public void updateProgress(long downloaded, long total) {
        // Dividing by a float keeps the fraction before scaling: 512 of 2048 bytes gives 0.25 *
        // 100 = 25, where integer division would give 0. A zero total yields NaN, cast to 0, or
        // infinity, cast to Integer.MAX_VALUE.
        int percent = (int) (downloaded / (float) total * 100);
        setProgress(percent);
        percentText.setText(percent + "%");
        // Forced visible on every update, whatever visibility the layout gives it.
        percentText.setVisibility(View.VISIBLE);
        downloadedText.setText(FileUtil.formatSize(downloaded));
        totalText.setText(FileUtil.formatSize(total));
    }

    /**
     * 显示进度条对话框
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 设置进度百分比值
     */
    public void setProgress(int progress) {
        // Passes the value straight to the ProgressBar; updateProgress supplies 0 to 100 while
        // downloaded stays within total.
        progressBar.setProgress(progress);
    }

    /**
     * 对话框按钮点击回调
     */
    public interface ProgressListener {

        /**
         * 确认按钮回调
         */
        void onConfirm();

        /**
         * 取消按钮回调
         */
        void onCancel();

    }
}
