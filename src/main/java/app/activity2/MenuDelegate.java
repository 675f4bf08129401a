/*
 * Shows a toast for a menu item. The toast uses the item's title, or, when the title is empty, a
 * "[package:type/entry]" string built from the item's resource id.
 */
package app.activity2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MenuItem;

import com.qq.reader.core.utils.ToastUtil;
import com.tencent.mars.xlog.Log;

public class MenuDelegate {

  public static void showMenuItemTitle(final Context context, final MenuItem item) {
    // The title is read as plain text; an empty title falls back to the resource name.
    String title = item.getTitle() == null ? null : item.getTitle().toString();
    if (TextUtils.isEmpty(title)) {
      title = getResourceDescription(context, item);
    }
    ToastUtil.show(context, title);
  }

  /**
   * Returns an empty string in these cases: the id is 0, the id has no package byte, there are no
   * resources, or the lookup fails.
   */
  public static String getResourceDescription(Context context, MenuItem item) {
    StringBuilder description = new StringBuilder();
    final int viewId = item.getItemId();
    // 0 means the item has no id
    if (viewId != 0) {
      final Resources r = context.getResources();
      if (hasPackageBits(viewId) && r != null) {
        // The top byte is the package id; for example, 0x7f010005 & 0xff000000 gives 0x7f000000,
        // which maps to "app".
        int packageId = viewId & 0xff000000;

        try {
          String pkgname;
          switch (packageId) {
            case 0x01000000:
              pkgname = "android";
              break;
            case 0x7f000000:
              pkgname = "app";
              break;
            default:
              // Other packages are looked up by name, which can throw the NotFoundException caught
              // below.
              pkgname = r.getResourcePackageName(viewId);
              break;
          }
          final String typeName = r.getResourceTypeName(viewId);
          final String entryName = r.getResourceEntryName(viewId);
          description.append("[");
          description.append(pkgname).append(":").append(typeName).append("/").append(entryName);
          description.append("]");
        } catch (Resources.NotFoundException e) {
          Log.printErrStackTrace("MenuDelegate", e, null, null);
          e.printStackTrace();
        }
      }
    }
    return description.toString();
  }

  public static boolean hasPackageBits(int viewId) {
    // The unsigned shift keeps the test correct for ids whose top bit is set; for example,
    // 0x01020003 >>> 24 is 1.
    return (viewId >>> 24) != 0;
  }
}
