/*
 * Checks whether an activity still lacks the given permissions, which are storage by default. If
 * any are missing, it either shows a dialog pointing the user to the settings screen or covers the
 * window with a transparent mask. One shared instance holds the current dialog and mask, so every
 * activity using it shares that state. Every check path funnels into showDialogIfMissing, which
 * clears any old mask, builds a label list of the missing permissions and returns true only when
 * that list is non-empty. Tapping the mask re-runs the check with the dialog, and the dialog's
 * buttons open settings, finish the activity or restore the mask.
 */
package com.qq.reader.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.PermissionChecker;

import app.ad.route.ReaderJumpUtil;

import com.qq.reader.baseui.R;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.view.AlertDialogWrapper;

public class StoragePermissionHelper {
   public static StoragePermissionHelper instance = null;
   /**
    * Used whenever a check gets a null permission list; assigned in the static block below.
    */
   public static String[] defaultPermissions;
   public static String[] emptyPermissions = new String[0];
   public static String[] fallbackPermissions;
   public static boolean isInitialized = false;
   public static String[] storagePermissions;
   public static String[] storagePermissionsCompat;
   /**
    * The last dialog built by showDialogIfMissing, kept so a later call can dismiss it before
    * showing another.
    */
   public AlertDialogWrapper dialog;
   /**
    * The mask currently attached to a window, or null; addMask and removeMask both key off this
    * field.
    */
   public ImageView maskView = null;

   static {
      // Runs once when the class is first used and reads the package name through BaseApplication,
      // so the application instance must be available by then. For the package checked below the
      // defaults are empty, so a check with a null list finds nothing missing and returns false.
      storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
      storagePermissionsCompat = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
      isInitialized = false;
      if (BaseApplication.Companion.getInstance().getApplicationInfo().packageName.equals("com.heytap.book")) {
         if (Build.VERSION.SDK_INT < 29) {
            defaultPermissions = new String[0];
            fallbackPermissions = new String[0];
         } else {
            defaultPermissions = new String[0];
            fallbackPermissions = new String[0];
            storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
         }
      } else if (Build.VERSION.SDK_INT < 29) {
         defaultPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
         fallbackPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
      } else {
         defaultPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
         fallbackPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
         storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
      }
   }

   /**
    * Both null checks are needed: the outer one skips locking once the instance exists, and the
    * inner one stops two threads that both saw null from each building an instance.
    */
   public static StoragePermissionHelper getInstance() {
      if (instance == null) {
         synchronized(StoragePermissionHelper.class) {
            if (instance == null) {
               instance = new StoragePermissionHelper();
            }
         }
      }

      return instance;
   }

   /**
    * Declining puts the mask back when showMask is set, then finishes the activity and lets go of
    * the mask so the shared instance no longer holds that activity.
    */
   private void onNegativeClick(boolean showMask, Activity activity, String[] permissions, DialogInterface dialog, int which) {
      if (showMask) {
         this.addMask(activity, permissions);
      }

      dialog.dismiss();
      activity.finish();
      this.maskView = null;
   }

   /**
    * The mask is taken off before leaving for the system settings screen, and the activity stays
    * open.
    */
   private void onSettingsClick(Activity activity, DialogInterface dialog, int which) {
      this.removeMask(activity);
      ReaderJumpUtil.openPermissionSettings(activity, null);
      dialog.dismiss();
   }

   /**
    * Re-runs the check with the dialog. If everything has since been granted, showDialogIfMissing
    * removes this mask and returns false; otherwise the dialog reappears.
    */
   private void onMaskClick(Activity activity, String[] permissions, View view) {
      this.checkPermissionsAndShow(activity, true, permissions);
   }

   /**
    * Back-press or outside-tap cancel: like declining, it may put the mask back, but the activity
    * is not finished.
    */
   private void onDialogCancel(boolean showMask, Activity activity, String[] permissions, DialogInterface dialog) {
      if (showMask) {
         this.addMask(activity, permissions);
      }

      dialog.dismiss();
   }

   // Covers the window with a transparent view; tapping it asks for the permissions again.
   public void addMask(Activity activity, String[] permissions) {
      // Does nothing when there is no activity or a mask is already held, so a second call adds no
      // further view.
      if (activity != null && this.maskView == null) {
         Window window = activity.getWindow();

         try {
            if (this.maskView == null) {
               this.maskView = new ImageView(activity);
               this.maskView.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
               this.maskView.setPadding(0, 0, 0, 0);
               this.maskView.setScaleType(ImageView.ScaleType.FIT_XY);
               ViewGroup.LayoutParams maskParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
               this.maskView.setLayoutParams(maskParams);
               ((ViewGroup)window.getDecorView()).addView(this.maskView, this.maskView.getLayoutParams());
               // The listener captures this activity and permission list, so the re-check uses the
               // same inputs as the call that added the mask.
               this.maskView.setOnClickListener(view -> this.onMaskClick(activity, permissions, view));
            }

         } catch (Throwable e) {
            // Any failure while building or attaching the view is only printed; the caller is not
            // told.
            e.printStackTrace();
         }
      }
   }

   /**
    * Returns the labels of the missing permissions joined by "、", or an empty string when none is
    * missing.
    */
   public String buildMissingPermissionText(Context context, String[] requiredPermissions) {
      if (requiredPermissions == null) {
         requiredPermissions = defaultPermissions;
      }

      StringBuilder sb = new StringBuilder();
      int permissionCount = 0;
      boolean hasStoragePermission = false;

      for (String permission : requiredPermissions) {
         // PermissionChecker returns 0 (PERMISSION_GRANTED) when a permission is held, so any
         // other result counts as missing.
         if (PermissionChecker.checkSelfPermission(context, permission) != 0) {
            String item;
            switch(permission) {
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.READ_EXTERNAL_STORAGE":
               // Both storage permissions share one label.
               if (!hasStoragePermission) {
                  item = context.getString(R.string.j);
                  if (permissionCount > 0) {
                     sb.append("、");
                  }

                  sb.append(item);
                  ++permissionCount;
                  // The flag makes the second storage permission add nothing. With both storage
                  // permissions and phone state missing on API 28, the result is the storage
                  // label, then "、", then the phone label.
                  hasStoragePermission = true;
               }
               break;
            case "android.permission.READ_PHONE_STATE":
               // Phone state is only reported below API 29; on newer levels it is skipped even
               // when not granted.
               if (Build.VERSION.SDK_INT < 29) {
                  item = context.getString(R.string.i);
                  if (permissionCount > 0) {
                     sb.append("、");
                  }

                  sb.append(item);
                  ++permissionCount;
               }
               break;
            // Permissions outside these cases add nothing. A list holding only such permissions
            // therefore yields an empty string, and the check reports nothing missing.
            default:
               break;
            }
         }
      }

      return sb.toString();
   }

   /**
    * Uses the default permissions with no dialog: adds the mask when something is missing and
    * returns true.
    */
   public boolean checkPermissions(Activity context) {
      return this.checkPermissionsWithDialog(context, false);
   }

   /**
    * Always passes showMask as true, so declining or cancelling the dialog puts the mask back.
    */
   public boolean checkPermissionsAndShow(Activity activity, boolean showDialog, String[] permissions) {
      return this.showDialogIfMissing(activity, showDialog, permissions, true);
   }

   public boolean checkPermissionsSilently(Activity context, String[] requiredPermissions) {
      return this.checkPermissionsAndShow(context, false, requiredPermissions);
   }

   public boolean checkPermissionsWithDialog(Activity context, boolean showDialog) {
      return this.checkPermissionsAndShow(context, showDialog, null);
   }

   /**
    * Removes the mask from this activity's decor view and forgets it; does nothing when no mask is
    * held.
    */
   public void removeMask(Activity activity) {
      if (activity != null && this.maskView != null) {
         Window window = activity.getWindow();
         if (this.maskView != null) {
            ((ViewGroup)window.getDecorView()).removeView(this.maskView);
            this.maskView = null;
         }

      }
   }

   public boolean showDialogIfMissing(Activity activity, boolean showDialog, String[] requiredPermissions, boolean showMask) {
      // Clears any earlier mask first. A check that finds everything granted then leaves the
      // window uncovered, and a check that shows the dialog leaves no mask beneath it.
      this.removeMask(activity);
      String[] permissions;
      if (requiredPermissions == null) {
         permissions = defaultPermissions;
      } else {
         permissions = requiredPermissions;
      }

      // An empty result means nothing is missing, which is how an empty default list leads to a
      // false return.
      String missingText = this.buildMissingPermissionText(activity, permissions);
      if (TextUtils.isEmpty(missingText)) {
         return false;
      } else if (!showDialog) {
         this.addMask(activity, permissions);
         return true;
      } else {
         // Only one dialog is kept: any previous one is dismissed and dropped before the next is
         // built.
         if (this.dialog != null) {
            if (this.dialog.isShowing()) {
               this.dialog.dismiss();
            }

            this.dialog = null;
         }

         // The title and message templates both receive the missing-permission text; the positive
         // button goes to settings and the negative one to onNegativeClick.
         this.dialog = (new AlertDialogWrapper.Builder(activity)).setTitleText(String.format(activity.getString(R.string.k), missingText)).setMessage2(String.format(activity.getString(R.string.h), missingText)).setPositiveButtonRes(R.string.f, (dialogInterface, which) -> this.onSettingsClick(activity, dialogInterface, which)).setNegativeButtonRes(R.string.g, (dialogInterface, which) -> this.onNegativeClick(showMask, activity, permissions, dialogInterface, which)).create2();
         // showMask only matters in these handlers, where it decides whether declining or
         // cancelling restores the mask.
         this.dialog.setOnCancelListener(dialogInterface -> this.onDialogCancel(showMask, activity, permissions, dialogInterface));
         this.dialog.show();
         return true;
      }
   }
}
