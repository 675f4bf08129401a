/*
 * Process-wide registry that tracks which named dialogs are showing, per integer group, so dialogs
 * in one group can exclude each other. Each group maps a dialog name to a shown flag.
 * registerDialog sets the flag false, markDialogShown sets it true, isAnyDialogShowing checks for
 * any true flag, and clearGroup empties the group. The shown code lowers a flag only by
 * registering the name again or by clearing the group.
 */
package com.qq.reader.view;

import android.util.SparseArray;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

public class ExcludeDialogRegistry {

    public static ExcludeDialogRegistry instance;

    public SparseArray<Map<String, Boolean>> dialogShowMap = new SparseArray<>();

    /**
     * Creates the instance on the first call. The second null check inside the class lock stops a
     * thread that waited on the lock from replacing an instance made in the meantime.
     */
    public static ExcludeDialogRegistry getInstance() {
        if (instance == null) {
            synchronized (ExcludeDialogRegistry.class) {
                if (instance == null) {
                    instance = new ExcludeDialogRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * 清空互斥组的状态
     */
    public void clearGroup(int group) {
        Map<String, Boolean> infos = dialogShowMap.get(group);
        if (infos != null) {
            infos.clear();
        }
    }

    /**
     * 注册互斥组信息
     */
    public void registerDialog(int group, String dialogName) {
        Map<String, Boolean> infos = dialogShowMap.get(group);
        if (infos == null) {
            infos = new HashMap<>();
        }

        // Registering a name that already exists resets it to not shown.
        infos.put(dialogName, false);
        dialogShowMap.put(group, infos);
    }

    /**
     * 查询指定互斥组是否已经显示了弹窗
     */
    public boolean isAnyDialogShowing(int group) {
        Map<String, Boolean> infos = dialogShowMap.get(group);
        if (infos == null) {
            return false;
        }

        for (Map.Entry<String, Boolean> entry : infos.entrySet()) {
            Boolean isInShow = entry.getValue();
            Log.d("ExcludeDialog", entry.getKey() + " show=" + isInShow);
            if (isInShow != null && isInShow) {
                return true;
            }
        }

        return false;
    }

    /**
     * 更新弹窗显示状态
     */
    public void markDialogShown(int group, String dialogName) {
        Map<String, Boolean> infos = dialogShowMap.get(group);
        if (infos == null) {
            infos = new HashMap<>();
        }

        infos.put(dialogName, true);
        dialogShowMap.put(group, infos);
    }

}
