package readonline;

// P3SKEL
public class ReadOnlineController {
    public String mark;
    public String getMark() {
        return mark;
    }
}
