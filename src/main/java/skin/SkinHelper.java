package skin;

import android.content.res.TypedArray;
import android.widget.TextView;

/**
 * Gives a text view the current skin's look: the accent colour of the theme the view is shown in.
 */
public class SkinHelper {

    public static void applyTextSkin(TextView view) {
        if (view == null) {
            return;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            if (a.hasValue(0)) {
                view.setTextColor(a.getColor(0, view.getCurrentTextColor()));
            }
        } finally {
            a.recycle();
        }
    }
}
