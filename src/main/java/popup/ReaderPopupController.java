package popup;

import com.qq.reader.view.ReadPageTopDialog;

// P3SKEL
public interface ReaderPopupController {
    Object dismiss();
    boolean isShowing();
    Object prepare();
    void setTopDialog(ReadPageTopDialog readPageTopDialog);
    boolean show();
    public interface Callback {
    }
}
