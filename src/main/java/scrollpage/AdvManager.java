package scrollpage;

// P3SKEL
public class AdvManager {
}
