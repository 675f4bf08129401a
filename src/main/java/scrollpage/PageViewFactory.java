package scrollpage;

public class PageViewFactory {
}
