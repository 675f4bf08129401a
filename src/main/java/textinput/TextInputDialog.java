package textinput;

// P3SKEL
public interface TextInputDialog {
    void setInitialText(String string0);
    void show();
}
