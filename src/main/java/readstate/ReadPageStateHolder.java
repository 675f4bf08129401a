package readstate;

// P3SKEL
public class ReadPageStateHolder {
}
