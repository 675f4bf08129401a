package cache;

/**
 * Told when a book parsed by EpubModelCache has new content.
 */
public interface ParseCallback {

    void onUpdate();
}
