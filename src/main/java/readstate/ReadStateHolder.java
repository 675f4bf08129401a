package readstate;

// P3SKEL
public class ReadStateHolder {
}
