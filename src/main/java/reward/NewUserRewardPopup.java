/*
 * Keeps the reader page activity and bundle it was built with; showDialog's body is empty, so
 * calling it displays nothing.
 */
package reward;

import android.os.Bundle;
import com.qq.reader.activity.ReaderPageActivity;

public class NewUserRewardPopup {
    public ReaderPageActivity readerPageActivity;
    public Bundle bundle;
    public NewUserRewardPopup(ReaderPageActivity readerPageActivity, Bundle bundle) {
        this.readerPageActivity = readerPageActivity;
        this.bundle = bundle;
    }
    public void showDialog() {}
}
