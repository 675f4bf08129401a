package popup;

// P3SKEL
public class AdManager {
}
