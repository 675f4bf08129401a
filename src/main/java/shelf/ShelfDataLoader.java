package shelf;

// P3SKEL
public class ShelfDataLoader {
}
