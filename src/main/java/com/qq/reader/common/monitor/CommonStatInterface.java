package com.qq.reader.common.monitor;

import java.util.HashMap;

public interface CommonStatInterface {
    void reportEvent(String string0, HashMap hashMap);
}
