/*
 * Cover card that binds getPageSize() book covers, three by default, through the inherited
 * bindBookCover. shouldShow requires at least that many elements, hooks the header stat listener
 * and calls onElementsLoaded. exposeItem then reports stats for the same slots. Subclasses change
 * the page size, layout or header view.
 */
package app.welrivan;

import android.app.Activity;

import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;
import com.qq.reader.audiobook.R;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.util.List;

import app.audiostat.AudioStatHelper;

public class AudioBookThreeCard extends ListenColumnCard {

    public AudioBookThreeCard() {
    }

    /**
     * Passes listenMode to the parent and also assigns the inherited field here.
     */
    public AudioBookThreeCard(boolean listenMode) {
        super(listenMode);
        this.listenMode = listenMode;
    }

    @Override
    public int getPageSize() {
        return 3;
    }

    @Override
    public void onElementsLoaded(List<DataItemElement> list, Activity activity, BaseViewHolder baseViewHolder) {
        // Positions run from 1 to getPageSize() inclusive; with three slots that is 1, 2 and 3.
        for (int i = 1; i < getPageSize() + 1; i++) {
            bindBookCover(list, activity, baseViewHolder, i);
        }
    }

    @Override
    public boolean shouldShow() throws Exception {
        if (holderRef != null && data != null) {
            Activity activity = getActivity();
            if (activity == null) return false;
            BaseViewHolder holder = holderRef.get();

            List<DataItemElement> elements = ((DataItemBean) data).getElements();
            // Too few elements hides the card rather than binding empty slots.
            if (elements != null && elements.size() >= getPageSize()) {
                AudioStatHelper.bindColumnStat("J_019", this, activity, holder.getView(R.id.header_container), createListener());
                onElementsLoaded(elements, activity, holder);
                return true;
            }
        }
        return false;
    }

    @Override
    public void exposeItem() {
        super.exposeItem();
        if (data == null) {
            return;
        }
        List<DataItemElement> items = ((DataItemBean) data).getElements();
        if (items == null) {
            return;
        }
        StatReporter.reportMoreLink("J_018", this);
        StatReporter.reportClick("J_015", this);
        // Indices start at 0 and stop at the smaller of the page size and the list length.
        for(int i=0;i<getPageSize()&&i<items.size();i++){
            DataItemElement element = items.get(i);
            StatReporter.reportAlbumClick("J_016",this,"adid",element.getId()+"",i, element.isXmly(), element.getCpAdid());
            // Each exposure is wrapped, so one failure is logged under the xmly tag without
            // stopping the loop.
            try {
                if (element.isXmly()){
                    XmlyReporter.INSTANCE.reportExposure(new AlbumExposureRecord(element.getCpAdid(), System.currentTimeMillis(), 0.0, 3));
                }
            } catch (Exception e) {
                Log.printErrStackTrace("xmly", e, null, null);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        // Channel type 3 picks the channel layout.
        if (getData() != null && getData().getChannelType() == 3) {
            return R.layout.audio_book_three_card_channel;
        }
        return R.layout.audio_book_three_card;
    }
}
