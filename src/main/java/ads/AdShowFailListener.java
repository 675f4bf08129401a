package ads;

/**
 * 开屏/积分墙广告展示失败回调
 */
public interface AdShowFailListener extends FailListener {
}
