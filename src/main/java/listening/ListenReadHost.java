package listening;

// P3SKEL
public class ListenReadHost {
}
