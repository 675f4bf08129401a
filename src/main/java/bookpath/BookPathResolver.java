package bookpath;

// P3SKEL
public interface BookPathResolver {
    public interface Callback {
    }
}
