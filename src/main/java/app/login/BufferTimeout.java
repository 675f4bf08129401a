/*
 * Shared static flag; volatile, so other threads see the latest write.
 */
package app.login;

/**
 * 自动登录开始时打开的阅读开关。
 */
public class BufferTimeout {

    public static volatile boolean autoReadingSwitch;
}
