/*
 * Shows a bottom sheet offering to unlock more chapters. The chapter count is read from AudioPrefs
 * once at construction and rendered as HTML with a CSS color. The close button dismisses and then
 * calls onClose, while the unlock button only calls onUnlock and leaves dismissing to the
 * listener. Both buttons do nothing beyond their own action when no listener is set.
 */
package com.qq.reader.audiobook.player.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.text.HtmlCompat;

import com.qq.reader.audiobook.R;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.widget.ReaderButton;

import app.audio.prefs.AudioPrefs;

public class AudioRewardVideoUnlockChapterDialog extends ReaderBottomSheetDialog {

    public ImageView closeButton;
    public TextView titleText;
    public ReaderButton unlockButton;
    public TextView chapterText;
    public UnlockListener unlockListener;

    public interface UnlockListener {
        void onUnlock();
        void onClose();
    }

    public AudioRewardVideoUnlockChapterDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.B, null);
        closeButton = view.findViewById(R.id.U0);
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (unlockListener != null) {
                unlockListener.onClose();
            }
        });
        titleText = view.findViewById(R.id.s3);
        chapterText = view.findViewById(R.id.H2);
        // Read only here, so a later change to the stored number appears only in a newly built
        // dialog.
        int num = AudioPrefs.getFreeBookUnlockNum();
        String chapterInfo = "继续享受 <span style=\"color:#E35343;\">" + num + "章</span> 畅听";
        // FROM_HTML_OPTION_USE_CSS_COLORS is what lets the span's CSS color take effect.
        chapterText.setText(HtmlCompat.fromHtml(chapterInfo, HtmlCompat.FROM_HTML_OPTION_USE_CSS_COLORS));
        unlockButton = view.findViewById(R.id.R);
        unlockButton.setOnClickListener(this::onUnlockClick);
        setContentView(view);
        updatePanelBackground();
    }

    private void onUnlockClick(View v) {
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
    }

    public void setUnlockListener(UnlockListener listener) {
        this.unlockListener = listener;
    }

    public final void updatePanelBackground() {
        // Large screens get a rounded-corner version of drawable j. When decoding yields no
        // bitmap, for example because the resource is not a bitmap image, it falls back to the
        // plain drawable.
        if (ScreenModeUtils.isLargeScreen(getContext())) {
            Drawable rounded = createRoundedBackground();
            if (rounded != null) {
                setPanelBackground(rounded);
                return;
            }
        }
        setPanelBackground(getContext().getResources().getDrawable(R.drawable.j));
    }

    public final Drawable createRoundedBackground() {
        Bitmap originalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.j);
        if (originalBitmap == null) {
            return null;
        }
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), originalBitmap);
        // The corner radius is whatever dpToPx returns for 22, and anti-aliasing smooths the
        // rounded edges.
        roundedDrawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), 22));
        roundedDrawable.setAntiAlias(true);
        return roundedDrawable;
    }
}
