package app.activity2;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

/**
 * The status bar of an activity's status type (ActivityOptions.getStatusType): 1 draws the
 * content behind a transparent status bar, 2 makes it translucent; other types leave the window as
 * it is.
 */
public class StatusBarHelper {

  public static void applyStatusType(Activity activity, int statusType) {
    if (statusType == 1) {
      WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
      activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    } else if (statusType == 2) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }
}
