package ttsstate;

public interface EngineInitCallback {
}
