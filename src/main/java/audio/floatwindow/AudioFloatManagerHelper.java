/*
 * Keeps one floating audio-player control per activity class and decides which one is current as
 * pages come and go. Managers live in a map keyed by the activity's class name. createManager
 * builds a manager with its view and listener, showFloatWindow or initForActivity pick or build
 * the current one, and the release methods hide and drop managers. One play listener, a custom
 * position and pending page info (pn and pDid) are held here and pushed into managers as they are
 * created or shown. Work is gated on the AudioPlayController being initialized and, for showing,
 * on its play state not being 3.
 */
package audio.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.audio3.AudioPlayController;
import audio.player2.PlayCallback;
import audio.player2.TtsPlayer;

import com.qq.reader.audiobook.player.floating.view.AudioPlayFloatView;
import com.qq.reader.common.utils.DisplayUtils;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioFloatManagerHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built helper;
     * releaseAll sets it back to null.
     */
    private static volatile AudioFloatManagerHelper instance = null;
    private static String MAIN_ACTIVITY_NAME = "com.qq.reader.activity.MainActivity";
    /**
     * Keyed by Activity class name, so every instance of one activity class shares a single entry
     * and a later put replaces the earlier manager.
     */
    private HashMap<String, AudioPlayFloatManager> managersByActivity = new HashMap<>();
    /**
     * Cleared when showFloatWindow creates a new manager and set to the class name when it reuses
     * a cached one.
     */
    private String lastActivityName = "";
    /**
     * Kept so that managers created later receive the same listener that setPlayListener already
     * gave to existing ones.
     */
    private PlayCallback playListener;
    /**
     * Target of the current-manager calls (visibility, page info, clicks); null until a manager is
     * created, or after createManager refuses a finishing activity.
     */
    private AudioPlayFloatManager currentManager = null;
    /**
     * -1 means unset; getFloatPosition uses the custom pair only when neither coordinate is -1.
     */
    private int customX = -1;
    private int customY = -1;
    /**
     * Stored by applyPageInfo and consumed once by the next showFloatWindow, which then clears
     * both fields.
     */
    private String pendingPn;
    private String pendingPDid;
    private ReleaseCallback callback;

    /**
     * Skips the visibility change when recordLastVisible is true and the activity's manager finds
     * a bookmark through isManagerPlaying; recordLastVisible is unboxed, so it must not be null.
     */
    public void dispatchVisibility(Activity activity, Boolean recordLastVisible, int visibleType) {
        if (recordLastVisible && isManagerPlaying(activity)) {
            return;
        }
        updateVisibility(activity, visibleType);
    }

    /**
     * Applies pn and pDid, then asks the current view to refresh its exposure so the new page info
     * goes out with it.
     */
    public void setPageInfo(String pn, String pDid) {
        applyPageInfo(pn, pDid);
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager != null && audioPlayFloatManager.getFloatView() != null) {
            this.currentManager.getFloatView().refreshExposure();
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * helpers.
     */
    public static AudioFloatManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AudioFloatManagerHelper.class) {
                if (instance == null) {
                    instance = new AudioFloatManagerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for a null activity, so callers that call getClass after a true result always
     * have a non-null activity.
     */
    private boolean hasManager(Activity activity) {
        if (activity != null) {
            return this.managersByActivity.containsKey(activity.getClass().getName());
        }
        return false;
    }

    private boolean isCachedFor(Activity activity) {
        return hasManager(activity);
    }

    /**
     * Returns null, without caching, for a null, finishing or destroyed activity, and callers
     * store that null in currentManager. Otherwise the manager gets a fresh view (attachView loads
     * play info and registers the manager for player events), the stored listener, and a map entry
     * under the activity's class name.
     */
    private final AudioPlayFloatManager createManager(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            AudioPlayFloatManager audioPlayFloatManager = new AudioPlayFloatManager(activity);
            AudioPlayFloatView audioPlayFloatView = new AudioPlayFloatView(activity);
            audioPlayFloatManager.attachView(audioPlayFloatView);
            PlayCallback playCallback = this.playListener;
            if (playCallback != null) {
                audioPlayFloatManager.setPlayListener(playCallback);
            }
            cacheManager(activity, audioPlayFloatManager);
            return audioPlayFloatManager;
        }
        return null;
    }

    /**
     * Repeats the lifecycle check so a finishing or destroyed activity never gets an entry; an
     * existing entry for the same class is overwritten.
     */
    private void cacheManager(Activity activity, AudioPlayFloatManager audioPlayFloatManager) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            this.managersByActivity.put(activity.getClass().getName(), audioPlayFloatManager);
        }
    }

    /**
     * The custom position is used only when both coordinates are set. Otherwise x is 16 dp and y
     * is screen height minus viewHeight minus 50 dp. At 3x density, a 2000 px screen with viewHeight = 150 gives
     * {48, 1700}.
     */
    public int[] getFloatPosition(Context context, int viewWidth, int viewHeight) {
        if (this.customX != -1) {
            if (this.customY != -1) {
                return new int[]{this.customX, this.customY};
            }
        }
        int screenHeight = DisplayUtils.getScreenHeight(context);
        return new int[]{DisplayUtils.dpToPx(context, 16.0f), (screenHeight - viewHeight) - DisplayUtils.dpToPx(context, 50.0f)};
    }

    /**
     * Passing -1 for either coordinate returns getFloatPosition to the default placement.
     */
    public void setCustomPosition(int x, int y) {
        this.customX = x;
        this.customY = y;
    }

    /**
     * The listener goes to the current manager first, and the loop skips that manager so it is not
     * set twice; every other cached manager gets it too.
     */
    public void setPlayListener(PlayCallback playCallback) {
        this.playListener = playCallback;
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager != null) {
            audioPlayFloatManager.setPlayListener(playCallback);
        }
        HashMap<String, AudioPlayFloatManager> hashMap = this.managersByActivity;
        if (hashMap != null) {
            for (AudioPlayFloatManager audioPlayFloatManager2 : hashMap.values()) {
                if (audioPlayFloatManager2 != null && audioPlayFloatManager2 != this.currentManager) {
                    audioPlayFloatManager2.setPlayListener(playCallback);
                }
            }
        }
    }

    /**
     * True only when a manager is cached for the activity's class and its hasBookmarkForPlay finds
     * a bookmark for the book being played.
     */
    public boolean isManagerPlaying(Activity activity) {
        if (hasManager(activity)) {
            AudioPlayFloatManager audioPlayFloatManager = this.managersByActivity.get(activity.getClass().getName());
            if (audioPlayFloatManager != null && audioPlayFloatManager.hasBookmarkForPlay()) {
                return true;
            }
            return false;
        }
        return false;
    }

    public void setVisibilityState(int visibility) {
        // Before the controller is initialized the call does nothing, even if a manager exists.
        if (!AudioPlayController.getInstance().isInitialized()) {
            return;
        }
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager != null) {
            Log.d("AudioPlayFloatViewMangerHelper", "setGone->isVisible:" + visibility);
            // Any value other than View.GONE shows the view.
            if (visibility == View.GONE) {
                audioPlayFloatManager.hide();
            } else {
                audioPlayFloatManager.showView();
            }
        }
    }

    /**
     * With the controller initialized and play state not 3, this reuses the cached manager for the
     * activity's class or builds one, reapplies the listener and binds ttsListener to the current
     * view. Otherwise ttsListener is closed instead; that path reads the activity's class name, so
     * activity must be non-null there.
     */
    public void initForActivity(Activity activity, TtsPlayer.TtsListener ttsListener) {
        if (AudioPlayController.getInstance().isInitialized() && AudioPlayController.getInstance().getPlayState() != 3) {
            if (!isCachedFor(activity)) {
                Log.d("AudioPlayFloatViewMangerHelper", "initReadePageManager->createPlayFloatManager");
                this.currentManager = createManager(activity);
            } else if (!this.managersByActivity.isEmpty()) {
                Log.d("AudioPlayFloatViewMangerHelper", "initReadePageManager->get exist manager");
                this.currentManager = this.managersByActivity.get(activity.getClass().getName());
            } else {
                Log.d("AudioPlayFloatViewMangerHelper", "initReadePageManager->createPlayFloatManager for empty map");
                this.currentManager = createManager(activity);
            }
            AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
            if (audioPlayFloatManager != null) {
                PlayCallback playCallback = this.playListener;
                if (playCallback != null) {
                    audioPlayFloatManager.setPlayListener(playCallback);
                }
                // Every manager made by createManager has a view attached, so getFloatView is
                // non-null here.
                this.currentManager.getFloatView().bindStatusListener(ttsListener);
                return;
            }
            return;
        }
        ttsListener.close();
        Log.d("AudioPlayFloatViewMangerHelper", "initReadePageManager->not initialized->release=== " + activity.getClass().getName());
    }

    /**
     * Fires the current view's content-click path first, then releases every manager and drops the
     * singleton.
     */
    public void destroyCurrent() {
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager != null) {
            audioPlayFloatManager.getFloatView().onContentClicked();
        }
        releaseAll();
    }

    public void resumeFloatView() {
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager != null) {
            audioPlayFloatManager.getFloatView().close();
        }
    }

    public void pauseFloatView() {
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager != null) {
            audioPlayFloatManager.getFloatView().performTogglePlay();
        }
    }

    /**
     * Forwards pn to the current view's setPnAndReport; with no current manager nothing is
     * reported.
     */
    public void notifyError(String pn) {
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager != null) {
            audioPlayFloatManager.getFloatView().setPnAndReport(pn);
        }
    }

    /**
     * Removal is by class name, so it drops the shared entry for every instance of that class. The
     * loop only logs each remaining key.
     */
    private void removeManager(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!this.managersByActivity.isEmpty() && isCachedFor(activity)) {
            this.managersByActivity.remove(activity.getClass().getName());
            Log.d("AudioPlayFloatViewMangerHelper", "release->remove :" + this.managersByActivity.size() + ", key:" + activity.getClass().getName());
        }
        for (int i = 0; i < this.managersByActivity.size(); i++) {
            Log.d("AudioPlayFloatViewMangerHelper", "release->after remove manager size:" + this.managersByActivity.size() + ", key:" + this.managersByActivity.keySet().toArray()[i]);
        }
    }

    /**
     * Order: the previously current float is hidden first so it is not left visible, then the
     * activity's manager is found or built, attached to the activity, given any pending page info,
     * and shown. Any exception, including one from a null activity, is caught and printed.
     */
    public void showFloatWindow(Activity activity) {
        Log.d("AudioPlayFloatViewMangerHelper", "播放状态" + AudioPlayController.getInstance().getPlayState());
        try {
            if (AudioPlayController.getInstance().isInitialized() && AudioPlayController.getInstance().getPlayState() != 3) {
                if (this.currentManager != null) {
                    Log.d("AudioPlayFloatViewMangerHelper", "showPlayFloatWindow->hideIfShow for activity:" + activity.getClass().getName());
                    this.currentManager.hideIfVisible();
                }
                // Pages of this class never reuse a cached manager: the old one is hidden and
                // removed, so the check below builds a new one.
                if (activity.getClass().getName().contains("NativeBookStoreTwoLevelActivity")) {
                    hideFloatWindow(activity);
                    removeManager(activity);
                }
                if (!isCachedFor(activity)) {
                    this.lastActivityName = "";
                    Log.d("AudioPlayFloatViewMangerHelper", "showPlayFloatWindow->createPlayFloatManager for activity:" + activity.getClass().getName());
                    this.currentManager = createManager(activity);
                } else if (!this.managersByActivity.isEmpty()) {
                    this.lastActivityName = activity.getClass().getName();
                    Log.d("AudioPlayFloatViewMangerHelper", "showPlayFloatWindow->get exist manager for activity:" + activity.getClass().getName());
                    this.currentManager = this.managersByActivity.get(activity.getClass().getName());
                }
                // createManager returns null for a finishing or destroyed activity, and then
                // nothing is shown.
                if (this.currentManager == null) {
                    return;
                }
                this.currentManager.getFloatView().attachToActivity(activity);
                // Pending page info is applied once, then cleared. Example: pn "jingxuan" with
                // pDid "42" sets pDid "42"; pn "other" with pDid "42" sets pDid ""; a null pDid
                // becomes "".
                String pn = this.pendingPn;
                if (pn != null) {
                    String pDid = this.pendingPDid;
                    if (pDid == null) {
                        pDid = "";
                    }
                    this.pendingPn = null;
                    this.pendingPDid = null;
                    if (pn.equals("jingxuan")) {
                        this.currentManager.getFloatView().setPDid(pDid);
                    } else {
                        this.currentManager.getFloatView().setPDid("");
                    }
                    this.currentManager.getFloatView().setPn(pn);
                }
                this.currentManager.showView();
                return;
            }
            Log.d("AudioPlayFloatViewMangerHelper", "showPlayFloatWindow->not initialized or is stop->return for activity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the cached manager's onActivityPaused, found by class name; nothing happens when
     * none is cached.
     */
    public void dismissFloat(Activity activity) {
        if (hasManager(activity)) {
            AudioPlayFloatManager audioPlayFloatManager = this.managersByActivity.get(activity.getClass().getName());
            if (audioPlayFloatManager != null) {
                audioPlayFloatManager.onActivityPaused();
            }
        }
    }

    public void hideFloatWindow(Activity activity) {
        if (hasManager(activity)) {
            AudioPlayFloatManager audioPlayFloatManager = this.managersByActivity.get(activity.getClass().getName());
            if (audioPlayFloatManager != null) {
                audioPlayFloatManager.hide();
            }
        }
    }

    public void animateShow(Activity activity) {
        if (hasManager(activity)) {
            AudioPlayFloatManager audioPlayFloatManager = this.managersByActivity.get(activity.getClass().getName());
            if (audioPlayFloatManager != null) {
                audioPlayFloatManager.showWithAnimation();
            }
        }
    }

    /**
     * The sign of visibleType picks the action: 1 dismisses, -1 animates in, 0 does nothing.
     */
    public void updateVisibility(Activity activity, int visibleType) {
        if (visibleType > 0) {
            dismissFloat(activity);
        } else if (visibleType < 0) {
            animateShow(activity);
        }
    }

    /**
     * Managers for this class are left in place here, because showFloatWindow hides and replaces
     * them on the next show.
     */
    public void releaseForActivity(Activity activity) {
        if (activity.getClass().getName().contains("NativeBookStoreTwoLevelActivity")) {
            Log.d("AudioPlayFloatViewMangerHelper", "release->skip release for NativeBookStoreTwoLevelActivity activity:" + activity.getClass().getName());
            return;
        }
        hideFloatWindow(activity);
        removeManager(activity);
    }

    /**
     * Each manager is released, then every entry except the main activity's is removed through the
     * iterator, so the map is not changed behind the loop. The callback hears false and instance
     * becomes null, so the next getInstance builds a new helper with an empty map, no listener and
     * the default position; the kept main entry stays only in this dropped helper.
     */
    public void releaseAll() {
        Log.i("AudioPlayFloatViewMangerHelper", "releaseAll->");
        Iterator<Map.Entry<String, AudioPlayFloatManager>> it = this.managersByActivity.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AudioPlayFloatManager> next = it.next();
            String key = next.getKey();
            AudioPlayFloatManager value = next.getValue();
            if (value != null) {
                value.release();
            }
            if (key != null && !key.equals(MAIN_ACTIVITY_NAME)) {
                Log.d("AudioPlayFloatViewMangerHelper", "releaseAll->remove key:" + key);
                it.remove();
            }
        }
        ReleaseCallback releaseCallback = this.callback;
        if (releaseCallback != null) {
            releaseCallback.onFloatRelease(false);
        }
        instance = null;
    }

    public void setCallback(ReleaseCallback releaseCallback) {
        this.callback = releaseCallback;
    }

    /**
     * Notified by releaseAll, which always passes false.
     */
    public interface ReleaseCallback {
        void onFloatRelease(boolean z);
    }

    /**
     * Both values are stored as pending even when they are also applied now, so the next
     * showFloatWindow applies them again to whichever manager it shows. Only pn "jingxuan" keeps
     * newPDid; any other pn clears it. newPn must be non-null whenever a current view exists.
     */
    public void applyPageInfo(String newPn, String newPDid) {
        this.pendingPn = newPn;
        this.pendingPDid = newPDid;
        AudioPlayFloatManager audioPlayFloatManager = this.currentManager;
        if (audioPlayFloatManager == null || audioPlayFloatManager.getFloatView() == null) {
            return;
        }
        if (newPn.equals("jingxuan")) {
            this.currentManager.getFloatView().setPDid(newPDid);
        } else {
            this.currentManager.getFloatView().setPDid("");
        }
        this.currentManager.getFloatView().setPn(newPn);
    }
}
