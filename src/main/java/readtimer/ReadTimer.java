package readtimer;

// P3SKEL
public class ReadTimer {
}
