/*
 * Couples an activity with the settings it supplies through ActivityOptions. The constructor may
 * make the status bar translucent. setupActionBar sets the Up button and can shorten the title.
 * Menu selections either finish the activity on Home or show the item's description.
 */
package app.activity2;

import android.app.Activity;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

public class ActivityDelegate {
  public final Activity activity;
  public final ActivityOptions options;

  public ActivityDelegate(Activity activity) {
    this.activity = activity;
    // The activity must implement ActivityOptions, or this cast throws ClassCastException.
    this.options = (ActivityOptions) activity;
    if (options.getStatusType() == 2) {
      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  public void setupActionBar(AppCompatDelegate delegate) {
    // Any exception during action bar or title setup is logged and swallowed.
    try {
      ActionBar actionBar = delegate.getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(options.isHomeAsUpEnabled());
      }

      if (options.isTitleNeedUpdate()) {
        ActivityTitles.shortenTitle(activity);
      }
    } catch (Exception e) {
      Log.e("ActivityDelegate", "message:" + e.getMessage());
    }
  }

  public void onMenuItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // This is called when the Home (Up) button is pressed in the Action Bar.
      activity.finish();
      return;
    }
    // Items other than Home show their description only when the option is enabled.
    if (options.isShowMenuDescription()) {
      MenuDelegate.showMenuItemTitle(activity, item);
    }
  }

  public void applyStatusType() {
    StatusBarHelper.applyStatusType(activity, options.getStatusType());
  }

}
