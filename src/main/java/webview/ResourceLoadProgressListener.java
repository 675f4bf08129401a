package webview;

public class ResourceLoadProgressListener {
}
