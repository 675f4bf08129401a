package popup;

import com.qq.reader.view.ReadPageTopDialog;

public interface ReaderPopupController {
    void dismiss();
    boolean isShowing();
    void prepare();
    void setCallback(popup.ReaderPopupController.Callback callback);
    void setTopDialog(ReadPageTopDialog readPageTopDialog);
    void show();
    public interface Callback {
    }
}
