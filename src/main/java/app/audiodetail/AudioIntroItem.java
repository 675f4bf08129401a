/*
 * Fills the intro section of the audio detail page. It shows the album's rich HTML intro when one
 * exists, and the plain intro otherwise. It then renders three optional HTML sections from the
 * audio's extra data, each visible only when its text is not blank. Every successful bind also
 * reports a "brief" stat event.
 */
package app.audiodetail;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.audiobook.detailpage.HtmlImageGetter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.model.audio.entity.Audio;
import com.qq.reader.model.audio.entity.AudioXmlyExtra;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import app.bookstore.base.BaseDataItem;

public class AudioIntroItem extends BaseDataItem<AudioDetailProviderResponseBean.Body> {
    private Activity activity;
    private HtmlImageGetter imageGetter;
    private Audio audio;
    private AudioXmlyExtra xmlyExtra;
    /**
     * Horizontal padding of the intro layout, handed to each HtmlImageGetter. It is computed only
     * in the rich-intro branch, so the extra sections get 0 when the intro is plain.
     */
    private int padding = 0;
    /**
     * Set to true in shouldShow when the audio has a rich intro; nothing shown here resets it to
     * false.
     */
    private boolean hasRichIntro = false;
    TextView introView;

    @Override
    public int getLayoutRes() {
        return R.layout.T;
    }

    @Override
    public boolean shouldShow() throws Exception {
        activity = getActivity();
        if (null != holderRef && data != null && activity != null) {
            audio = data.getAudio();
            // A body without audio hides the item.
            if (audio == null) return false;
            if (!TextUtils.isEmpty(audio.getAlbumRichIntro()))
                hasRichIntro = true;
            BaseViewHolder holder = holderRef.get();
            introView = (TextView) holder.getView(R.id.a0);
            ImageView img = (ImageView) holder.getView(R.id.b0);
            RelativeLayout layout = (RelativeLayout) holder.getView(R.id.b2);
            TextView teacher = (TextView) holder.getView(R.id.y2);
            TextView target = (TextView) holder.getView(R.id.w2);
            TextView benefit = (TextView) holder.getView(R.id.A2);

            // The image view is always hidden here, and no branch below shows it.
            img.setVisibility(View.GONE);
            if (hasRichIntro) {
                // Example: left and right paddings of 16 and 16 give 32.
                padding = layout.getPaddingLeft() + layout.getPaddingRight();
                imageGetter = new HtmlImageGetter(activity, introView, padding);
                introView.setText(Html.fromHtml(audio.getAlbumRichIntro(), imageGetter, null));
                introView.setVisibility(View.VISIBLE);
            } else {
                //普通简介不加HTML Image Getter
                String brief = audio.getIntro();
                // With an empty plain intro the whole intro layout is hidden. The text is still
                // set, with an empty string, so the format resource never receives null.
                if (TextUtils.isEmpty(brief)) {
                    layout.setVisibility(View.GONE);
                }
                introView.setText(String.format(getActivity().getResources().getString(R.string.n0), brief == null ? "" : brief.trim()));
                introView.setVisibility(View.VISIBLE);
            }

            // The assignment keeps the extra data in the field. When it is null, none of the three
            // sections or their headers change visibility.
            if ((xmlyExtra = audio.getXmlyExtra()) != null) {
                imageGetter = new HtmlImageGetter(activity, teacher, padding);
                Spanned sp = Html.fromHtml(xmlyExtra.getSpeakerIntro(), imageGetter, null);
                // Text is judged after HTML parsing and trimming, so markup with only whitespace
                // content keeps the section and its header hidden.
                if (!TextUtils.isEmpty(sp.toString().trim())) {
                    holder.getView(R.id.z2).setVisibility(View.VISIBLE);
                    teacher.setText(sp);
                    teacher.setVisibility(View.VISIBLE);
                }

                imageGetter = new HtmlImageGetter(activity, target, padding);
                sp = Html.fromHtml(xmlyExtra.getTargetCloud(), imageGetter, null);
                if (!TextUtils.isEmpty(sp.toString().trim())) {
                    holder.getView(R.id.x2).setVisibility(View.VISIBLE);
                    target.setText(sp);
                    target.setVisibility(View.VISIBLE);
                }

                imageGetter = new HtmlImageGetter(activity, benefit, padding);
                sp = Html.fromHtml(xmlyExtra.getExpectedRevenue(), imageGetter, null);
                if (!TextUtils.isEmpty(sp.toString().trim())) {
                    holder.getView(R.id.B2).setVisibility(View.VISIBLE);
                    benefit.setText(sp);
                    benefit.setVisibility(View.VISIBLE);
                }
            }

            // Reached on every successful bind, so each call of shouldShow reports once.
            new StatEvent.Builder("DetailPage_listen").setBookId(audio.adid).setPosition("brief").build().report();
            return true;
        }
        return false;
    }
}
