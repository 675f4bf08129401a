/*
 * A plain View whose only addition is a background color that it both keeps in a public field and
 * applies.
 */
package ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdCoverView extends View {
    public int adCoverViewBgColor;

    public AdCoverView(Context context) {
        super(context);
    }

    public AdCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the color before applying it and returns the stored value, which equals the argument.
     * Because the field is public, writing it directly skips setBackgroundColor.
     */
    public int setAdCoverViewBgColor(int value) {
        adCoverViewBgColor = value;
        setBackgroundColor(value);
        return adCoverViewBgColor;
    }
}
