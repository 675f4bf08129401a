package transition;

// P3SKEL
public class BookOpenTransition {
}
