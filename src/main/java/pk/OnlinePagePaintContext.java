package pk;

public class OnlinePagePaintContext {
}
