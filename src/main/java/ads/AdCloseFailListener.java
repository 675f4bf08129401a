package ads;

/**
 * 插屏广告失败回调
 */
public interface AdCloseFailListener extends FailListener {
}
