package callback;

import java.util.List;

import skin.SkinEntity;

/**
 * 皮肤列表加载结果回调接口
 */
public interface SkinListCallback {

    /**
     * 成功获取皮肤列表
     *
     * @param skinList 皮肤列表
     */
    void onSkinsLoaded(List<SkinEntity> skinList);

    /**
     * 加载皮肤列表失败
     *
     * @param errorMessage 错误信息
     */
    void onLoadError(String errorMessage);
}
