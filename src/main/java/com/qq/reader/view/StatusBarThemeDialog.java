/*
 * Full-window dialog built once from a layout in the constructor, whose status bar, navigation
 * bar, background and title colors follow the app's night mode or dark style. Cancelling it clears
 * the user-visible hint of the fragment in the activity's container. onResumeDialog turns that
 * hint back on and reapplies the theme before running the base class's resume logic. The close
 * icon calls cancel, so closing goes through the same path. The activity must be a
 * ReaderBaseActivity, because both fragment lookups cast it.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.talmero.R;

public class StatusBarThemeDialog extends ExtendedDialog {

  public View contentView;
  public int statusBarColor;
  public boolean nightMode = false;

  public StatusBarThemeDialog(Activity activity) {
    this.activity = activity;
    // Builds the dialog only while rootView is still null.
    if (rootView == null) {
      onShowWithOrientationAndStyle(activity, null, R.layout.y0, 0, false, false,
          R.style.g);
      WindowManager.LayoutParams ddialog = rootView.getWindow().getAttributes();
      WindowManager.LayoutParams aactivity = activity.getWindow().getAttributes();
      // Copies the activity window's width and height so the dialog covers the same area.
      ddialog.width = aactivity.width;
      ddialog.height = aactivity.height;
      rootView.getWindow().setAttributes(ddialog);
      rootView.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          if (activity != null) {
            FragmentManager fragmentManager = ((ReaderBaseActivity) activity)
                .getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentById(R.id.W8);
            if (fragment != null) {
              fragment.setUserVisibleHint(false);
            }
          }
        }
      });
      contentView = rootView.findViewById(R.id.Z0);
      contentView.setVisibility(View.VISIBLE);
      View shadowView = contentView.findViewById(R.id.D);
      if (shadowView != null) {
        shadowView.setVisibility(View.GONE);
      }
      TextView titleTextView = rootView.findViewById(R.id.c7);
      // On API 23 and above, updateTheme replaces this color when the dialog resumes.
      titleTextView.setTextColor(activity.getResources().getColor(R.color.g0));
      titleTextView.setText(R.string.s2);
      bindCloseClick();
    }
  }

  @Override
  public void onResumeDialog() {
    if (activity != null) {
      FragmentManager fragmentManager = ((ReaderBaseActivity) activity)
          .getSupportFragmentManager();
      Fragment fragment = fragmentManager.findFragmentById(R.id.W8);
      if (fragment != null && fragment.isAdded()) {
        fragment.setUserVisibleHint(true);
      }
    }
    updateTheme();
    super.onResumeDialog();
  }

  public final void bindCloseClick() {
    ImageView imageView = rootView.findViewById(R.id.b7);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancel();
      }
    });
  }

  public void handleConfigChange(Configuration configuration) {
    // Only a showing dialog reacts: it is dismissed and then taken back through onResumeDialog,
    // which reapplies the fragment hint and the theme.
    if (isShowing()) {
      dismiss();
      onResumeDialog();
    }
  }


  public final void updateTheme() {
    // The light status bar flag needs API 23, so older devices keep their default bar colors and
    // the title color set in the constructor.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }

    nightMode = false;
    int systemUiVisibility = rootView.getWindow().getDecorView().getSystemUiVisibility();
    if (NightModeUtils.isNightMode(getContext())) {
      nightMode = true;
      statusBarColor = CommonUtility.getColor(R.color.I1);
    } else {
      statusBarColor = CommonUtility.getColor(R.color.H1);
    }

    // Dark style counts as night for the bar icons and title, but the bar keeps the day color.
    // Example: dark style in day mode gives color H1, clears the light status bar flag and uses
    // title tint D0.
    if (!nightMode) {
      nightMode = NightModeUtils.isDarkStyle(getContext());
    }

    if (nightMode) {
      systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//设置状态栏白色字体
      rootView.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    } else {
      systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//设置状态栏黑色字体
      rootView.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }


    // The same color is applied to the status bar, the navigation bar and the background view.
    rootView.getWindow().setStatusBarColor(statusBarColor);
    rootView.getWindow().setNavigationBarColor(statusBarColor);
    View backgroundView = findView(R.id.y8);
    if (backgroundView != null) {
      backgroundView.setBackgroundColor(statusBarColor);
    }

    TextView titleTextView = (TextView) rootView
        .findViewById(R.id.c7);
    View backlayout = rootView.findViewById(
        R.id.b7);
    int res = R.color.C0;
    if (nightMode) {
      res = R.color.D0;
    }
    int color = CommonUtility.getColor(res);
    if (titleTextView != null) {
      titleTextView.setTextColor(color);
    }
    // The back control is tinted only when it is an ImageView.
    if (backlayout instanceof ImageView) {
      ImageViewCompat.setImageTintList((ImageView) backlayout, ColorStateList.valueOf(color));
    }
  }
}
