/*
 * Keeps the reader page activity and bundle it was built with; showDialog has an empty body, so
 * calling it shows nothing.
 */
package reward;

import android.os.Bundle;
import com.qq.reader.activity.ReaderPageActivity;

public class NewUserRewardDialog {
    public ReaderPageActivity readerPageActivity;
    public Bundle bundle;
    public NewUserRewardDialog(ReaderPageActivity readerPageActivity, Bundle bundle) {
        this.readerPageActivity = readerPageActivity;
        this.bundle = bundle;
    }
    public void showDialog() {}
}
