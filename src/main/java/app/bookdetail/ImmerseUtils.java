package app.bookdetail;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import app.errormsg.ErrorMessages;

/**
 * Turns a failed online chapter request into the fail code that statistics and the reader use,
 * and into a message for the user. 1002 is "no network" (the device is offline or requests are
 * held back), which statistics leave out.
 */
public final class ImmerseUtils {

    private ImmerseUtils() {
    }

    /**
     * 1001 timed out, 1002 no network, 1003 bad answer, 1004 the chapter file could not be written,
     * 1005 the server refused the request, 1006 anything else.
     */
    public static int getFailCode(Throwable e) {
        if (e instanceof InterruptedIOException) {
            return 1001;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || (e instanceof IOException && String.valueOf(e.getMessage()).startsWith("network not allowed"))) {
            return 1002;
        }
        if (e instanceof JSONException) {
            return 1003;
        }
        if (e instanceof FileNotFoundException) {
            return 1004;
        }
        if (e instanceof IOException) {
            return 1005;
        }
        return 1006;
    }

    public static String getErrorMessage(Throwable e, int failCode) {
        String message = ErrorMessages.getErrorMessage(failCode);
        if (TextUtils.isEmpty(message)) {
            message = e == null ? "" : String.valueOf(e.getMessage());
        }
        return message;
    }
}
