package pagelayout;

// P3SKEL
public class ContentMarker {
}
