/*
 * Has only a success method, so no failure or cancellation reaches a caller through it.
 */
package vh;

/**
 * 购买包月套餐弹窗的结果：购买成功后回调。
 */
public interface PackageVipCallback {

    void onSuccess();
}
