package manager;

/**
 * A process-wide manager (plugins, skins, message loading) that lets go of what it holds when
 * released.
 */
public abstract class BaseManager {
    public abstract void doRelease();
}
