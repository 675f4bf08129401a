package com.qq.reader.module.readpage;

import android.os.Bundle;

public interface PageEventListener {
    boolean onEvent(int arg0, Bundle arg1);
}
