package pagehost;

// P3SKEL
public interface PageHost {
}
