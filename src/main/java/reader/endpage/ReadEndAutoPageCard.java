/*
 * An ad layer for page index 109 that manages the reader activity's bottom ad. It hides that ad
 * when the layer becomes visible. On each layer update it hides or restores the ad depending on
 * the layer's inherited matched, pinned and locked flags. Both paths act only when the context is
 * a ReaderPageActivity that is currently showing its bottom ad.
 */
package reader.endpage;

import android.content.Context;

import com.qq.reader.activity.ReaderPageActivity;

import app.reader.adlayer.ReaderPageLayerAdv;

import layout.ElementList;

import java.util.Map;

public class ReadEndAutoPageCard extends ReaderPageLayerAdv {

    public ReadEndAutoPageCard(Context context, String bookId) {
        super(context, bookId);
    }

    @Override
    public void onElementListMatched(ElementList elementList) {
        super.onElementListMatched(elementList);
    }

    @Override
    public boolean isTargetPage(int pageIdx) {
        // The layer applies only to page index 109.
        return pageIdx == 109;
    }

    @Override
    public void dispatchLayerVisibility(boolean isVisible, Map<String, String> extra) {
        super.dispatchLayerVisibility(isVisible, extra);
        if (isVisible) {
            // The bottom ad is only handled when context is a ReaderPageActivity.
            if (!(context instanceof ReaderPageActivity)) return;
            ReaderPageActivity activity = (ReaderPageActivity) context;
            // If the bottom ad is already hidden, there is nothing to change.
            if (!activity.isBottomAdShown()) return;
            activity.toggleBottomAdv(false);
        }
    }

    @Override
    public void onLayerUpdate() {
        super.onLayerUpdate();
        if (!(context instanceof ReaderPageActivity)) {
            return;
        }
        ReaderPageActivity activity = (ReaderPageActivity) context;
        if (!activity.isBottomAdShown()) return;
        // The ad stays hidden only while content is matched and the layer is neither pinned nor
        // locked. Any other combination turns it back on.
        if (contentMatched && !pinned && !locked) {
            activity.toggleBottomAdv(false);
        } else {
            activity.toggleBottomAdv(true);
        }
    }
}
