package shelf;

// P3SKEL
public interface ShelfCallback {
}
