package transition;

// P3SKEL
public class BookOpenTransition {
    public static void setTransition(int value0, int value1) {}
}
