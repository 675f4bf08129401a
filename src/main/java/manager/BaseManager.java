package manager;

/**
 * A module's singleton manager; doRelease frees what it holds when the module is shut down.
 */
public abstract class BaseManager {
    public abstract void doRelease();
}
