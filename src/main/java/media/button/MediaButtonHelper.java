/*
 * Registers and unregisters one fixed receiver component, inside the calling app's package, as the
 * media button event receiver through AudioManager. Both calls build the same component name, so
 * unregister undoes register. Any exception is logged rather than thrown.
 */
package media.button;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.tencent.mars.xlog.Log;

public class MediaButtonHelper {

    public final AudioManager audioManager;
    public final String packageName;

    public MediaButtonHelper(Context context) {
        // If the service lookup returns null, the later register or unregister call throws and the
        // error is only logged.
        audioManager = (AudioManager)
                context.getSystemService(Context.AUDIO_SERVICE);
        packageName = context.getPackageName();
    }

    public void registerReceiver() {
        try {
            ComponentName name = new ComponentName(
                    packageName,
                    "com.qq.reader.plugin.tts.MediaButtonIntentReceiver"
            );
            audioManager.registerMediaButtonEventReceiver(name);
        } catch (Exception e) {
            Log.printErrStackTrace("MediaButtonHelper", e, null, null);
        }
    }

    public void unregisterReceiver() {
        try {
            ComponentName name = new ComponentName(
                    packageName,
                    "com.qq.reader.plugin.tts.MediaButtonIntentReceiver"
            );
            audioManager.unregisterMediaButtonEventReceiver(name);
        } catch (Exception e) {
            Log.printErrStackTrace("MediaButtonHelper", e, null, null);
        }
    }
}
