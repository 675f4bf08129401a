/*
 * Shows today's digest only after the ad decision arrives. setDigestInfo should come first; then
 * setAdResult fills every text view from that info and calls show on the UI thread. Without
 * setDigestInfo, the texts come from a freshly constructed DigestInfo.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hongxiu.book.R;
import com.qq.reader.signup.bean.SignItem;

import digest.DigestAdText;
import digest.DigestInfo;

/**
 * The dialog of today's digest a web page asks for: the passage, its book, the award for reading
 * it and the ad the award may be doubled with. It shows itself once the ad decision arrives.
 */
public class ReaderSubMenu extends Dialog {
    private final Activity activity;
    private DigestInfo digestInfo = new DigestInfo();

    public ReaderSubMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_today_digest);
        // The close button only dismisses the dialog and reports nothing.
        findViewById(R.id.digest_close).setOnClickListener(v -> dismiss());
    }

    public void setDigestInfo(DigestInfo info) {
        digestInfo = info;
    }

    /**
     * adType: 1 no ad, 2 a video ad, 3 a text ad (adText).
     */
    public void setAdResult(int adType, DigestAdText adText) {
        // setAdResult may be called from any thread because the work is posted to the UI thread; a
        // finishing activity returns before show, so no dialog appears over a closing page.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            ((TextView) findViewById(R.id.digest_title)).setText(digestInfo.title);
            ((TextView) findViewById(R.id.digest_date)).setText(digestInfo.date);
            ((TextView) findViewById(R.id.digest_content)).setText(digestInfo.content);
            ((TextView) findViewById(R.id.digest_book)).setText(digestInfo.bookName);
            TextView award = findViewById(R.id.digest_award);
            // Only the first award item is shown, and an empty list hides the award line.
            if (digestInfo.items.isEmpty()) {
                award.setVisibility(View.GONE);
            } else {
                SignItem item = digestInfo.items.get(0);
                // An item naming an award book shows that name; otherwise the string is formatted
                // with the item's count.
                award.setText(TextUtils.isEmpty(item.mAwardBookName)
                        ? activity.getString(R.string.digest_award_count, item.mCount)
                        : activity.getString(R.string.digest_award_book, item.mAwardBookName));
                award.setVisibility(View.VISIBLE);
            }
            TextView ad = findViewById(R.id.digest_ad);
            // Type 3 without text falls to the last branch and hides the ad line, just like type 1
            // or any unknown type.
            if (adType == 3 && adText != null) {
                ad.setText(adText.getText());
                ad.setVisibility(View.VISIBLE);
            } else if (adType == 2) {
                ad.setText(R.string.digest_ad_video);
                ad.setVisibility(View.VISIBLE);
            } else {
                ad.setVisibility(View.GONE);
            }
            // show runs on every call, so a second setAdResult rewrites the texts of a dialog that
            // is already showing.
            show();
        });
    }
}
