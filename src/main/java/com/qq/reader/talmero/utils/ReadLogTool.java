package com.qq.reader.talmero.utils;

import com.qq.reader.common.mark.Mark;

public class ReadLogTool {
    public int readType;
    public void logOpenResult(Object object0, Mark mark) {}
    public void logOpenResult(String string0, Mark mark) {}
    public void logState(Object object0, Mark mark) {}
    public void logState(String string0, Mark mark) {}
    public void release() {}
    public static void setReadType(int value) {
        readType = value;
    }
}
