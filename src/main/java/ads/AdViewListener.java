/*
 * bindView hands over the rendered view together with its styled item and extra info; failures
 * arrive through the inherited onFail.
 */
package ads;

import android.view.View;

import app.ad.StyledAdItem;

import com.ixlefen.cooperate.adsdk.model.AdExtraInfo;

/**
 * 平台渲染出广告视图后交给展示层绑定
 */
public interface AdViewListener extends FailListener {
    void bindView(View view, StyledAdItem adItem, AdExtraInfo extraInfo);
}
