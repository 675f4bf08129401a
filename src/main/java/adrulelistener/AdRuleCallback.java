package adrulelistener;

import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;

// P3SKEL
public interface AdRuleCallback {
    void onSuccess(AdBusinessRule arg0);
}
