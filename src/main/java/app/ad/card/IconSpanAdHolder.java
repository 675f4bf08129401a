/*
 * Binds an in-page ad card whose description sits between two 15 dp icons drawn by custom image
 * spans, along with button text, the first image and a bitmap logo. The icons are spliced in by
 * padding the text and attaching one span to each outermost padding character. The card has no
 * animations, so its bind and recycle hooks do nothing.
 */
package app.ad.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader2;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdLogoView;

import app.ad.StyledAdItem;

/**
 * 页面内卡片：描述文本首尾各带一个图标
 */
public class IconSpanAdHolder extends StyledAdItem<AdvBean> {

    public IconSpanAdHolder(Context context, int yybPolicy, int policy) {
        super(context, yybPolicy, policy);
    }

    @Override
    public int getAdType() {
        return R.layout.j;
    }

    /**
     * Four spaces are added on each side, and the first and last characters carry the icon spans.
     * For example, "Hi" becomes 10 characters, with the start icon on index 0 and the end icon on
     * index 9. contentText must be non-null because toString is called on it.
     */
    public final void setTextWithIcons(TextView tvDescription,String contentText) {
        String content = "    " + contentText.toString() + "    ";
        SpannableString spannableString = new SpannableString(content);
        Drawable icDescStartDrawable = context.getResources().getDrawable(R.drawable.n);
        // dip2px turns 15 dp into pixels, so both icons stay the same physical size on every
        // screen density.
        icDescStartDrawable.setBounds(0, 0,
                CommonUtility.dip2px(15.0F), CommonUtility.dip2px(15.0F));
        StartIconSpan startIconSpan = new StartIconSpan(icDescStartDrawable);

        Drawable icDescEndDrawable = context.getResources().getDrawable(R.drawable.m);
        icDescEndDrawable.setBounds(0, 0,
                CommonUtility.dip2px(15.0F), CommonUtility.dip2px(15.0F));
        EndIconSpan endIconSpan = new EndIconSpan(icDescEndDrawable);

        // Exclusive-exclusive spans do not grow when text is inserted at their edges, so each icon
        // stays on its single character.
        spannableString.setSpan(startIconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(endIconSpan, content.length() - 1, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置文本
        tvDescription.setText(spannableString);
    }

    @Override
    public boolean checkAdAvailable() throws Exception {
        if (null == holderRef
                || null == data
                || null == holderRef.get()
                || null == context) {
            return false;
        }
        BaseViewHolder holder = holderRef.get();
        if (null == data || null == data.getMaterial()) {
            return true;
        }
        AdvMaterialBean adMaterialBean = data.getMaterial();
        TextView contentTextView = holder.getView(R.id.a0);
        // The description is bound only when the content is non-empty. Otherwise the view keeps
        // its layout visibility and text.
        if (null != contentTextView && !TextUtils.isEmpty(adMaterialBean.getContent())) {
            contentTextView.setVisibility(View.VISIBLE);
            setTextWithIcons(contentTextView, adMaterialBean.getContent() != null ?
                    adMaterialBean.getContent() : "");
        }
        TextView startTextView = holder.getView(R.id.Z);
        // When the button view is missing or the material has no button text, the button is left
        // as the layout made it. No type-based default is applied here.
        if (null != startTextView && !TextUtils.isEmpty(adMaterialBean.getClickBtnText())) {
            startTextView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adMaterialBean.getClickBtnText())) {
                startTextView.setText(adMaterialBean.getClickBtnText());
            } else {
                startTextView.setText(R.string.b);
            }
        }
        ImageView adImageView = holder.getView(R.id.N);
        String[] adImages = adMaterialBean.getImageUrls();
        // Only the first image URL is loaded. The view must exist and the array must have at least
        // one entry.
        if (null != adImageView && null != adImages && adImages.length > 0) {
            ImageLoader2.getInstance().displayImage(adImages[0], adImageView,
                    ImageOptions.getDrawableOptions(), 3);
        }

        AdLogoView adLogoView = holder.getView(R.id.n);
        if (null != adLogoView) {
            adLogoView.setCanClose(expanded);
            // This uses the two-argument bitmap-only call, so no logo type or URL is consulted.
            adLogoView.setDataOnlyBitmap(styleType,
                    adMaterialBean.getLogoBitmap());
        }
        return true;
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onBindData() {

    }

    /**
     * Draws its icon at x and drops the line's top, baseline and bottom values. The vertical
     * position comes only from the font descent.
     */
    public static class StartIconSpan extends ImageSpan {
        public StartIconSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // The offset is measured from the canvas origin, not from the line. Because this span
            // always sits at index 0, it lands on the first line, shifted down by the descent.
            int transY = paint.getFontMetricsInt().descent;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    public static class EndIconSpan extends ImageSpan {
        public EndIconSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();

            // The icon's bottom is aligned to the line bottom and then lifted by three quarters of
            // the descent, using integer math. For example, with bottom 60, icon height 45 and
            // descent 8, the offset is 60 - 45 - 6 = 9.
            int transY = bottom - b.getBounds().bottom -
                    paint.getFontMetricsInt().descent * 3 / 4;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
