/*
 * Sets the user-centre header image when the shown page changes. For a page that is a LabelSource,
 * its title is used as the image address and loaded, blurred, into iv_header_background, and its
 * subtitle may fill tv_header_subtitle. While the image loads, a thumbnail request shows either a
 * plain placeholder colour or a blurred default drawable. All views are looked up on the activity
 * given at construction, so that activity must contain these ids.
 */
package usercenter;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.qq.reader.activity.UserCenterNewActivity;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.module.bookstore.qnative.page.LabelSource;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.profilemodule.R;
import com.qq.reader.utils.PlaceholderFilter;

import transform.BlurTransformation;

public class HeaderBackgroundLoader implements UserCenterNewActivity.PageListener {
    public final UserCenterNewActivity activity;

    public HeaderBackgroundLoader(UserCenterNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(NativeBasePage nativePage) {
        // Pages that are not a LabelSource, or that have an empty title, leave the header
        // unchanged. The subtitle is set only when a title was present, and only on the two
        // subtitle channels.
        if(nativePage!=null && nativePage instanceof LabelSource) {
            LabelSource labelSource = (LabelSource) nativePage;
            String headerBackground = labelSource.getTitle();
            if(!TextUtils.isEmpty(headerBackground)) {
                loadBackground(headerBackground, true);
                String subTitle = labelSource.getSubtitle();
                if(!TextUtils.isEmpty(subTitle) && (ChannelChecker.isSubtitleChannel() || ChannelChecker.isExtraSubtitleChannel())){
                    TextView tvDesc = activity.findViewById(R.id.tv_header_subtitle);
                    tvDesc.setText(subTitle);
                }
            }
        }

    }
    public final void loadBackground(String pUrl, boolean pIsNight) {
        ImageView imageView = activity.findViewById(R.id.iv_header_background);
        // The address is filtered first, so the empty check below sees the filtered value.
        pUrl = PlaceholderFilter.filterPlaceholder(pUrl);
        RequestBuilder<Bitmap> requestBuilder;
        // An empty address on the colour-header channel gets an unblurred solid colour as the
        // thumbnail. Every other case gets the default drawable, blurred like the main image.
        if (TextUtils.isEmpty(pUrl) && ChannelChecker.isColorHeaderChannel()) {
            requestBuilder = Glide.with(activity)
                    .asBitmap()
                    .load(new ColorDrawable(activity.getResources().getColor(R.color.header_placeholder)));
        } else {
            requestBuilder = Glide.with(activity)
                    .asBitmap()
                    .load(R.drawable.header_default_background)
                    .apply(createOptions());
        }

        // The main request blurs the loaded image and shows the thumbnail until it is ready. pUrl
        // is loaded even when it is empty.
        Glide.with(activity)
                .asBitmap()
                .load(pUrl)
                .apply(createOptions())
                .thumbnail(requestBuilder)
                .into(imageView);
    }
    /**
     * Builds new options on each call, so the main image and the default thumbnail get the same
     * blur settings.
     */
    public final RequestOptions createOptions() {
        return RequestOptions.bitmapTransform(new BlurTransformation(25, 5));
    }
}
