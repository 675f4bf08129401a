package onlinepage;

// P3SKEL
public class OnlinePageLoader {
}
