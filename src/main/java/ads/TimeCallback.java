/*
 * onTime gets the version number as a long after the read or write.
 */
package ads;

/**
 * 读/写广告配置版本号后的回调
 */
public interface TimeCallback {
    void onTime(long time);
}
