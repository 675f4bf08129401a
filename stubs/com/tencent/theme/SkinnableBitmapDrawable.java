package com.tencent.theme;

import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for the Tencent theme SDK's skinnable bitmap drawable (the SDK is not served): the
 * bitmap drawable a skin supplies. The reader's ad bar and ad-notice page only test for it when
 * they take the main colour of the page background.
 */
public class SkinnableBitmapDrawable extends BitmapDrawable {
}
