package pay.channel;

import android.content.Context;

/**
 * A string a setting hands out on request, such as the server environment in use.
 */
public interface StringSource {

    String getString(Context context);
}
