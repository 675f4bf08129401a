package shape;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A filled rectangle with rounded corners (the mask of a card's ripple).
 */
public class RoundRectDrawable extends GradientDrawable {

    public RoundRectDrawable() {
        setShape(RECTANGLE);
        setColor(Color.WHITE);
    }
}
