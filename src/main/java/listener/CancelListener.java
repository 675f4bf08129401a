/*
 * A single-method callback interface; onCancel takes no arguments and returns nothing.
 */
package listener;

/**
 * 操作被取消
 */
public interface CancelListener {
    void onCancel();
}
