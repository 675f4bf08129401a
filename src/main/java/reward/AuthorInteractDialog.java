package reward;

// P3SKEL
public class AuthorInteractDialog {
    public Object dismiss;
    public Object handler;
    public boolean showing;
    public Object dismiss() {
        return dismiss;
    }
    public Object getHandler() {
        return handler;
    }
    public boolean isShowing() {
        return showing;
    }
}
