package readerview;

// P3SKEL
public class ReadStatusHolder {
}
