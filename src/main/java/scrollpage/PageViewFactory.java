package scrollpage;

// P3SKEL
public class PageViewFactory {
}
