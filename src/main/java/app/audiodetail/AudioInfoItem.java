/*
 * Binds the audio header view to the response body and wires two click handlers. A cover click
 * opens the audio by its id and reports a stat event, and a click on the type label opens the
 * audio's category. shouldShow does both the binding and the wiring, and returns whether binding
 * happened.
 */
package app.audiodetail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.audiobook.detailpage.view.AudioBookInfo4Detail;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.model.audio.entity.Audio;
import app.bookstore.base.BaseDataItem;
import app.ad.route.ReaderJumpUtil;

public class AudioInfoItem extends BaseDataItem<AudioDetailProviderResponseBean.Body> {
    private Activity activity;


    @Override
    public int getLayoutRes() {
        return R.layout.R;
    }

    @Override
    public boolean shouldShow() throws Exception {
        activity = getActivity();
        if (null != holderRef && null != data && activity != null) {
            AudioBookInfo4Detail view = (AudioBookInfo4Detail) holderRef.get().getView(R.id.Z);
            final Audio audio = data.getAudio();
            data.getDetailDes();

            view.setAudioBookInfo(data);
            view.setActivity(activity);
            view.setImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adid = audio.getAdid();
                    // An empty id or "0" counts as no target, so no jump is made; Long.parseLong
                    // throws on a non-numeric id.
                    if (!TextUtils.isEmpty(adid) && !adid.equals("0")) {

                        ReaderJumpUtil.openAudio(activity, Long.parseLong(adid), null);
                    }
                    // This is reported on every cover click, including clicks where no jump was
                    // made.
                    new StatEvent2.StatEventBuilder("DetailPage_listen").setBookId(adid).setPosition("bookcover").build().report();
                }
            });

            view.getmAudioType().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adid = audio.getAdid();
                    if (!TextUtils.isEmpty(adid) && !adid.equals("0")) {


                        reportCategory();
                    }

                }
            });

            return true;
        }
        return false;
    }

    /**
     * Opens the audio category page for the album's subcategory id, with a source label taken from
     * resources. It needs activity to have been set by shouldShow first.
     */
    private void reportCategory() {
        String fromwhere = activity.getResources().getString(R.string.k0);
        Audio audio = data.getAudio();
        ReaderJumpUtil.openCategory(activity, "audioCat", ",-1,-1,-1,-1,-1", String.valueOf(audio.getSubcategoryId()), fromwhere, null);
    }
}
