package extras;

// P3SKEL
public class PageExtras {
}
