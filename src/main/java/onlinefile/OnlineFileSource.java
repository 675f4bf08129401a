package onlinefile;

// P3SKEL
public class OnlineFileSource {
}
