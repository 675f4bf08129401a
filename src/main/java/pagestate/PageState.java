package pagestate;

// P3SKEL
public class PageState {
    public static Object detailPending;
}
