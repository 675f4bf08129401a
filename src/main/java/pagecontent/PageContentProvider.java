package pagecontent;

// P3SKEL
public interface PageContentProvider {
}
