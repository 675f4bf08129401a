package preload;

/**
 * Told when the preload config of the main page has arrived and been applied.
 */
public interface ConfigCallback {

    void success();
}
