package textinput;

import com.qq.reader.activity.ReaderPageActivity;

// P3SKEL
public interface TextInputDialog {
    public ReaderPageActivity readerPageActivity;
    public TextInputDialog(ReaderPageActivity readerPageActivity) {
        this.readerPageActivity = readerPageActivity;
    }
    int setInitialText(String string0);
    Object show();
    public interface OnInputListener {
    }
}
