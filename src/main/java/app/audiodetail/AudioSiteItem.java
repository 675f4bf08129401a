/*
 * Shows the source-site line of the audio detail page. It formats the audio's site name into a
 * string resource and hides the text view when the result is empty.
 */
package app.audiodetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.detailpage.bean.AudioDetailProviderResponseBean;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.model.audio.entity.Audio;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import app.bookstore.base.BaseDataItem;

public class AudioSiteItem extends BaseDataItem<AudioDetailProviderResponseBean.Body> {


    @Override
    public int getLayoutRes() {
        return R.layout.S;
    }

    @Override
    public boolean shouldShow() {
        // The item needs the holder reference, data and audio; otherwise false hides it.
        if (null != holderRef && null != data && data.getAudio() != null) {
            Audio audio = data.getAudio();
            LinearLayout siteLayout = holderRef.get().getView(R.id.w1);
            siteLayout.setVisibility(View.VISIBLE);
            // The site name is passed twice as format arguments, and the empty prefix leaves the
            // formatted text unchanged.
            setItemText(R.id.I2, "", BaseApplication.getInstance().getString(R.string.U, audio.siteName, audio.siteName));
            return true;
        }
        return false;
    }


    private void setItemText(int id, String preStr, String txt) {
        BaseViewHolder holder = holderRef.get();
        String content = preStr + txt;
        TextView textView = holder.getView(id);
        // This only hides the view; a view hidden here is never made visible again by this method.
        if (!TextUtils.isEmpty(txt)) {
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
