package url;

public class UrlBuilder {
}
