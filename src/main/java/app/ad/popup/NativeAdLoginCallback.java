/*
 * Login result callback for a login-required native pop-up ad: when doTask receives state 1 and
 * the ad is non-null, it replays the ad click through NativeAdDialog.
 */
package app.ad.popup;

import com.qq.reader.adv.AdvItem;

import app.login.IntTask;

public class NativeAdLoginCallback implements IntTask {
    public final NativeAdImageListener listener;
    public final AdvItem advItem;

    public NativeAdLoginCallback(NativeAdImageListener listener, AdvItem advItem) {
        this.listener = listener;
        this.advItem = advItem;
    }

    @Override
    public void doTask(int state) {
        if (state == 1 && advItem != null) {
            NativeAdDialog.onAdClickedOf(listener.dialog, advItem);
        }
    }
}
