package app.activity2;

import android.app.Activity;

public class ActivityTitles {

  /**
   * Keeps only the part of the activity title after the last "/".
   */
  public static void shortenTitle(Activity activity) {
    String verboseTitle = activity.getTitle().toString();
    // Example: "a/b/c" becomes "c"; trailing empty parts are dropped, so "a/b/" becomes "b".
    String[] titleParts = verboseTitle.split("\\/");
    String newTitle = titleParts[titleParts.length - 1];
    activity.setTitle(newTitle);
  }
}
