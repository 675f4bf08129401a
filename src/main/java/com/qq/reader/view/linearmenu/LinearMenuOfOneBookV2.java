/*
 * Variant of the single-book menu with its own header layout, a different cover choice and an
 * extra text line. loadCover shows a fixed drawable for type 1 marks and otherwise loads a URL
 * picked by channel, type and book id. The extra line shows the title for type 1 books or, through
 * setReadProgress, a progress text. Because setBookTitle reads bookType and can hide that line,
 * setBookType should come before setBookTitle, and setReadProgress after it.
 */
package com.qq.reader.view.linearmenu;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;

public class LinearMenuOfOneBookV2 extends LinearMenuOfOneBook {

    public LinearMenuOfOneBookV2(Activity context) {
        super(context);
    }

    /**
     * Called from the base constructor before this class's constructor body runs, so it returns
     * only a constant.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.q;
    }

    @Override
    public void loadCover(Mark mark) {
        final String uri = mark.getImageURI();
        final String bookName = mark.getBookName();
        ImageView coverImage = this.coverImage;
        // A type 1 mark with no cover view falls through to the URL load below.
        if (mark.getType() == 1 && this.coverImage != null) {
            this.coverImage.setImageDrawable(BaseApplication.getInstance().getDrawable(R.drawable.d));
            // setForceDarkAllowed exists from Android 10 on, and it keeps the system dark mode
            // from recoloring the fixed drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.coverImage.setForceDarkAllowed(false);
            }
        } else {
            String coverUrl;
            // The alternate channel uses the mark's own cover field whatever its type; elsewhere,
            // type 4 marks with ids above 100000000 get a URL built from the id.
            if (ChannelChecker.isAlternateChannel()) {
                coverUrl = mark.getBookCover();
            } else {
                if (mark.getType() == 4 && mark.getBookId() > 100000000L) {
                    coverUrl = CommonUtility.getCoverUrl(mark.getBookId(), 7);
                } else {
                    coverUrl = uri;
                }
            }
            ImageLoader2.loadImage(context, coverUrl, coverImage, ImageLoader2.getDefaultOptions(), new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    setFormat(bookName);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        }

    }

    /** The reading progress kept for the book (e.g. the chapter reached); hidden when empty. */
    public void setReadProgress(String progress) {
        // extraView is null when the layout lacks it, and then nothing happens.
        if (extraView == null) {
            return;
        }
        if (TextUtils.isEmpty(progress)) {
            extraView.setVisibility(View.GONE);
        } else {
            extraView.setVisibility(View.VISIBLE);
            extraView.setText(progress);
        }
    }

    @Override
    public void setBookTitle(String title) {
        super.setBookTitle(title);
        // Other types hide the extra line, which also hides any progress set earlier by
        // setReadProgress.
        if (bookType == 1 && extraView != null) {
            extraView.setText(title);
            extraView.setVisibility(View.VISIBLE);
        } else {
            if (extraView != null) {
                extraView.setVisibility(View.GONE);
            }
        }
    }


}
