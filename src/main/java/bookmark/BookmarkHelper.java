package bookmark;

import android.content.Intent;

// P3SKEL
public class BookmarkHelper {
    public Object onActivityResult;
    public Object onActivityResult(int value0, Intent intent, boolean value2) {
        return onActivityResult;
    }
}
