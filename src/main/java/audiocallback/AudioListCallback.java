package audiocallback;

import java.util.List;

// P3SKEL
public interface AudioListCallback {
    void onError(int arg0, String arg1);
    void onSuccess(List arg0);
}
