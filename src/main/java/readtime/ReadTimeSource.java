package readtime;

// P3SKEL
public class ReadTimeSource {
}
