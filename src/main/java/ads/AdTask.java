/*
 * An implementation reports through the callback it is handed: onStart when it begins, onSuccess
 * when it completes.
 */
package ads;

/**
 * 下载按钮点击前要先做的事（例如未登录先登录）
 */
public interface AdTask {
    void execute(TaskCallback callback);

    interface TaskCallback {
        void onStart();

        void onSuccess();
    }
}
