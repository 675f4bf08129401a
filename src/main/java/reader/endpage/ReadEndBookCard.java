/*
 * An ad layer that adds no behaviour of its own. It passes element-list matches straight to the
 * parent and claims only page index 108.
 */
package reader.endpage;

import android.content.Context;

import app.reader.adlayer.ReaderPageLayerAdv;

import layout.ElementList;

public class ReadEndBookCard extends ReaderPageLayerAdv {

    public ReadEndBookCard(Context context, String bookId) {
        super(context, bookId);
    }

    @Override
    public void onElementListMatched(ElementList elementList) {
        super.onElementListMatched(elementList);
    }

    @Override
    public boolean isTargetPage(int pageIdx) {
        return pageIdx == 108;
    }
}
