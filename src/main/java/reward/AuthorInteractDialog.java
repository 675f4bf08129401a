package reward;

public class AuthorInteractDialog {
    public Object handler;
    public boolean showing;
    public void dismiss() {}
    public Object getHandler() {
        return handler;
    }
    public boolean isShowing() {
        return showing;
    }
}
