package callback;

/**
 * 皮肤切换监听器
 */
public interface SkinSwitchListener {

    /**
     * 皮肤切换成功
     *
     * @param uuid 新皮肤的UUID
     */
    void onSkinSelected(String uuid);

    /**
     * 皮肤切换取消或失败
     *
     * @param errorMessage 错误信息
     */
    void onSkinCancelled(String errorMessage);
}
