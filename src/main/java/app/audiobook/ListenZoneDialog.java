/*
 * A listen-zone popup with price texts, a jump button and a close button. The constructor inflates
 * the layout and wires both buttons. showPrices fills the texts and shows the dialog. Each step
 * reports a Listen_zone_pop stat event with its own event id, J_012 to J_014.
 */
package app.audiobook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ad.route.UrlRouter;
import com.qq.reader.audiobook.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.view.BaseDialog;

/**
 * Listen zone popup with a jump button and a close button.
 */
public class ListenZoneDialog extends BaseDialog {
    public TextView priceView;
    public TextView originalPriceView;

    /**
     * The same price is passed into both format strings. Showing is reported as J_012 with no key.
     */
    public void showPrices( final int price) {
        String tempPrice = String.format(BaseApplication.getInstance().getString(R.string.listen_zone_price_format), price);
        String price2 =  String.format(BaseApplication.getInstance().getString(R.string.listen_zone_original_price_format), price);
        priceView.setText(tempPrice);
        originalPriceView.setText(price2);
        rootView.show();

        trackClick("","J_012");
    }


    /**
     * An empty key is left unset. Any failure while building or reporting is printed and
     * swallowed, so tracking never interrupts the dialog.
     */
    public void trackClick(String key, String eventId) {
        try {
            StatEvent.StatEventBuilder statEventBuilder = new StatEvent.StatEventBuilder("Listen_zone_pop");

            if(!TextUtils.isEmpty(key)) {
                statEventBuilder.setKey(key);
            }
            statEventBuilder.setEventId(eventId);
            statEventBuilder.build().report();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ListenZoneDialog(final Activity hostActivity, final String url) {
        // When rootView is already set, the constructor returns before inflating the layout or
        // attaching any listeners.
        if (rootView != null) return;

        initDialog(hostActivity, null, R.layout.dialog_listen_zone, 0, false, false, true);
        priceView = rootView.findViewById(R.id.tv_desc);
        originalPriceView = rootView.findViewById(R.id.tv_subtitle);


        rootView.findViewById(R.id.btn_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump button does not dismiss the dialog. J_013 is reported even when the URL
                // is invalid.
                if (UrlRouter.isValidUrl(url) && hostActivity != null) {
                    UrlRouter.openUrl(hostActivity, url);
                }

                trackClick("jump","J_013");
            }
        });
        rootView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close is reported only when a showing dialog was actually dismissed.
                if (rootView != null && rootView.isShowing()) {
                    rootView.dismiss();
                    trackClick("close","J_014");
                }
            }
        });

    }


}
