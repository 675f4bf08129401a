/*
 * Four-slot variant of AudioBookThreeCard with its own layout. Its shouldShow differs from the
 * parent's only in attaching the column stat listener to header_layout instead of
 * header_container.
 */
package app.welrivan;

import android.app.Activity;

import com.qq.reader.audiobook.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.List;

import app.audiostat.AudioStatHelper;

public class AudioBookFourCard extends AudioBookThreeCard {

    public AudioBookFourCard() {
        super();
    }

    /**
     * Forwards listenMode to the parent, which stores it.
     */
    public AudioBookFourCard(boolean listenMode) {
        super(listenMode);
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef != null && data != null) {
            Activity activity = getActivity();
            if (activity == null) return false;
            BaseViewHolder holder = holderRef.get();

            List<DataItemElement> elements = ((DataItemBean) data).getElements();
            // Needs at least four elements, because the parent binds positions 1 to getPageSize().
            if (elements != null && elements.size() >= getPageSize()) {
                AudioStatHelper.bindColumnStat("J_019", this, activity, holder.getView(R.id.header_layout), createListener());
                onElementsLoaded(elements, activity, holder);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPageSize() {
        return 4;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.audio_book_four_card;
    }
}
