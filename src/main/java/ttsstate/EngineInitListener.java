package ttsstate;

/**
 * Told when a read-aloud engine has finished starting.
 */
public interface EngineInitListener {

    void onEngineReady();
}
