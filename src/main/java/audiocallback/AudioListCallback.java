package audiocallback;

import java.util.List;

public interface AudioListCallback {
    void onError(int arg0, String arg1);
    void onSuccess(List arg0);
}
