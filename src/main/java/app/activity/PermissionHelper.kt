/*
 * Handles an activity's window setup, registration, fold-state tracking and runtime permission
 * flow on its behalf. setupActivity sets up either the action bar or an edge-to-edge window and
 * registers the activity. On foldable devices it also sets the orientation from the fold status
 * and subscribes a listener that keeps doing so, and removeFoldObserver undoes that subscription
 * under the same condition. requestPermissions finds the missing permissions and splits them into
 * those needing a rationale and those to ask for, and only the latter reach the system dialog.
 * onRequestPermissionsResult sorts the answer into granted and denied lists for the activity, and
 * both paths end in finishRequest, which hands the rationale list to the activity.
 */
package app.activity

import android.content.pm.PackageManager
import android.graphics.Color
import android.view.MenuItem
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.fold.FoldStateManager
import app.fold.FoldStateUtils
import app.registry.ActivityRegistry
import com.coui.appcompat.baseview.base.COUIBaseActivity
import java.lang.ref.WeakReference

/**
 * 封装 Activity 中与权限/折叠屏相关的逻辑。
 */
class PermissionHelper(
    private val activity: COUIBaseActivity
) {
    /**
     * These lists are cleared before they are filled, so they hold entries from the latest
     * requestPermissions call only.
     */
    private val missingPermissions = ArrayList<String>()
    /**
     * Missing permissions for which no rationale should be shown; these are the ones sent to the
     * system request.
     */
    private val deniedPermissions = ArrayList<String>()
    /**
     * Missing permissions for which the system says a rationale should be shown; they are never
     * requested here and are passed to the activity by finishRequest.
     */
    private val rationalePermissions = ArrayList<String>()

    /**
     * Set only when setupActivity finds V1() true on a foldable device; removeFoldObserver checks
     * the same condition before using it.
     */
    private lateinit var observer: FoldStatusListener

    fun setupActivity() {
        val statusType = activity.getStatusType()
        // Status type 0 keeps a visible action bar, 1 draws under the system bars with a
        // transparent status bar, and any other value changes neither.
        if (statusType == 0) {
            FoldStateUtils.applyActionBar(activity)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(activity.isHomeAsUpEnabled)
        } else if (statusType == 1) {
            WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            activity.window.statusBarColor = Color.TRANSPARENT
        }

        ActivityRegistry.getInstance().register(activity)

        // Fold handling needs activity.V1() to be true, and the listener is only added when the
        // device is foldable.
        if (activity.V1()) {
            FoldStateManager.initialize(activity)
            if (FoldStateManager.isFoldable()) {
                activity.requestedOrientation = activity.W1(FoldStateManager.getFoldStatus())
                observer = FoldStatusListener(activity)
                FoldStateManager.addListener(observer)
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are not split, but finishRequest still runs on every
        // call.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty result array means the request was cancelled, so nothing is reported as
            // granted or denied.
            if (grantResults.isNotEmpty()) {
                val permissionGrantedResults = ArrayList<String>()
                val permissionDeniedResults = ArrayList<String>()
                // Indices line up between the two arrays; for example [CAMERA, RECORD_AUDIO] with
                // [GRANTED, DENIED] gives granted [CAMERA] and denied [RECORD_AUDIO].
                for (index in permissions.indices) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        permissionGrantedResults.add(permissions[index])
                    } else {
                        permissionDeniedResults.add(permissions[index])
                    }
                }
                activity.Z1(permissionGrantedResults)
                activity.a2(permissionDeniedResults)
            }
        }
        finishRequest()
    }

    fun requestPermissions(permissionArray: Array<out String>?) {
        // Nothing happens for a null or empty array, or when activity.b2() is false.
        if (permissionArray.isNullOrEmpty() || !activity.b2()) {
            return
        }
        // True means every permission is already granted, so activity.Y1() runs and no dialog is
        // shown.
        if (checkMissingPermissions(permissionArray)) {
            activity.Y1()
        } else {
            // If every missing permission needs a rationale, nothing is requested and the flow
            // ends at once with the rationale list.
            if (classifyMissingPermissions()) {
                finishRequest()
            } else {
                // The answer comes back through onRequestPermissionsResult with
                // REQUEST_CODE_PERMISSION.
                ActivityCompat.requestPermissions(
                    activity,
                    deniedPermissions.toTypedArray(),
                    REQUEST_CODE_PERMISSION
                )
            }
        }
    }

    fun removeFoldObserver() {
        if (activity.V1() && FoldStateManager.isFoldable()) {
            FoldStateManager.removeListener(observer)
        }
    }

    fun handleHomeItem(item: MenuItem) {
        if (item.itemId == android.R.id.home) {
            activity.finish()
        }
    }

    fun finishRequest() {
        // Holds the rationale permissions from the most recent classifyMissingPermissions call.
        activity.c2(rationalePermissions)
    }

    /**
     * Rebuilds missingPermissions from the permissions currently denied and returns true when none
     * are missing.
     */
    fun checkMissingPermissions(permissionArray: Array<out String>): Boolean {
        missingPermissions.clear()
        permissionArray.toList().forEach { permission ->
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                missingPermissions.add(permission)
            }
        }
        return missingPermissions.isEmpty()
    }

    /**
     * Must follow checkMissingPermissions because it splits whatever missingPermissions holds;
     * returns true when nothing is left to request.
     */
    fun classifyMissingPermissions(): Boolean {
        deniedPermissions.clear()
        rationalePermissions.clear()
        missingPermissions.toList().forEach { permission ->
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationalePermissions.add(permission)
            } else {
                deniedPermissions.add(permission)
            }
        }

        return deniedPermissions.isEmpty()
    }

    class FoldStatusListener(activity: COUIBaseActivity) : FoldStateManager.FoldStateListener {
        /**
         * Held weakly so the fold manager's listener does not keep the activity reachable; once it
         * is collected, fold events are ignored.
         */
        private val activityRef = WeakReference(activity)

        override fun onFoldStatusChanged(foldStatus: Int) {
            activityRef.get()?.let { currentActivity ->
                currentActivity.requestedOrientation = currentActivity.W1(foldStatus)
                currentActivity.X1(foldStatus)
            }
        }
    }

    companion object {
        private const val REQUEST_CODE_PERMISSION = 1000
    }
}
