/*
 * Starts a profile menu request for a fragment held by weak reference and hands the resulting list
 * to that fragment's handler. loadMenu runs its checks in order: fragment alive, activity live,
 * network flag, then a three-second throttle. Only after all of them does it queue a
 * ProfileDynamicMenuTask, whose callback calls deliverMenuList.
 */
package app.profile;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.toast.ReaderToast;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.common.net.ProfileDynamicMenuTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.profilemodule.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProfileMenuLoader {
    public WeakReference<ReaderBaseFragment> fragmentRef;
    
    /**
     * Epoch milliseconds of the last queued request; 0 means no request has been queued yet.
     */
    public long lastRequestTime = 0; // 防频繁请求
    
    public ProfileMenuLoader(ReaderBaseFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }
    
    public void loadMenu() {
        ReaderBaseFragment fragment = fragmentRef.get();
        if(fragment == null) {
            return;
        }
        
        Activity activity = fragment.getActivity();

        if(null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        
        if(!isLoggedInOrToast(fragment)) {
            return;
        }
        
        // Throttle example: a request queued at 10000 ms blocks calls until 12999 ms, and a call
        // at 13000 ms passes. The time is stored when the task is queued, so the window counts
        // from queueing, not from the reply.
        long currentTime = System.currentTimeMillis();
        if(lastRequestTime != 0 && (currentTime - lastRequestTime) < 3000) {
            return;
        }
        
        lastRequestTime = currentTime;
        
        ProfileDynamicMenuTask menuTask = new ProfileDynamicMenuTask();
        menuTask.setCallback(menuList -> deliverMenuList(menuList));
        TaskScheduler.getInstance().addTask(menuTask);
    }
    
    /**
     * Returns the network intercept flag unchanged. When the flag is false and the activity is
     * present, it also shows a long toast with R.string.j1, and loadMenu stops.
     */
    public final boolean isLoggedInOrToast(Fragment fragment) {
        boolean isIntercept = NetworkInterceptUtils.isNetReqInterceptOn();
        
        ReaderBaseActivity baseActivity = (ReaderBaseActivity) fragment.getActivity();
        if(!isIntercept && baseActivity != null) {
            ReaderToast.makeTextRes(baseActivity, R.string.j1, Toast.LENGTH_LONG).show();
        }
        
        return isIntercept;
    }
    
    private void deliverMenuList(List menuList) {
        ReaderBaseFragment fragment = this.fragmentRef.get();
        if(fragment != null) {
            // Message code 3041 carries the raw list as obj for the fragment's handler; nothing is
            // sent once the fragment has been collected.
            final Message msg = fragment.getHandler().obtainMessage(3041, menuList);
            fragment.getHandler().sendMessage(msg);
        }
    }
}
