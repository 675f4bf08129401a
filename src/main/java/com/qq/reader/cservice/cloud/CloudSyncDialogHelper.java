package com.qq.reader.cservice.cloud;

import (result)->[...]sult),com.qq.reader.activity.ReaderPageActivity,com;

// P3SKEL
public class CloudSyncDialogHelper {
    public Object show;
    public Object show(ReaderPageActivity,com.qq.reader.cservice.cloud.CloudSyncRequest cloudSyncRequest) {
        return show;
    }
}
