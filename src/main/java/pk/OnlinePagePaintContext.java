package pk;

// P3SKEL
public class OnlinePagePaintContext {
}
