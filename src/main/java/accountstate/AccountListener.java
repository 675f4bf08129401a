package accountstate;

// P3SKEL
public interface AccountListener {
}
