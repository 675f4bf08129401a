/*
 * Builds a JSON protocol task for the internal notify endpoint, putting the user sex code in sex
 * and autoBackupTime in queryBookShelfUpdate; for example, 1 and 0 give
 * sex=1&queryBookShelfUpdate=0.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 获取后台通知，带上读者性别及书架更新查询参数
 */
public class InternalNotifyTask extends ReaderProtocolJSONTask {
    public InternalNotifyTask(int currentUserSex, int autoBackupTime, NetTaskListener mListener) {
        super(mListener);
        this.mUrl = StringConstants.SERVER_URL + "internal/notify?sex=" + currentUserSex + "&queryBookShelfUpdate=" + autoBackupTime;
    }
}
