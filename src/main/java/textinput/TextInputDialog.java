package textinput;

public interface TextInputDialog {
    void setInitialText(String string0);
    void show();
}
