/*
 * Receives activity results, and its handler body does nothing with them.
 */
package bookmark;

import android.content.Intent;

public class BookmarkHelper {
    public void onActivityResult(int value0, Intent intent, boolean value2) {}
}
