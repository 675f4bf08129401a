/*
 * Declares only a success callback that takes the AdBusinessRule; there is no failure method to
 * implement.
 */
package adrulelistener;

import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;

public interface AdRuleCallback {
    void onSuccess(AdBusinessRule rule);
}
