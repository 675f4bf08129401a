/*
 * Abstract base holding a label, a per-thread string slot and a fair lock; each construction
 * overwrites the shared static className with the runtime class name.
 */
package util.threading;

import java.util.concurrent.locks.ReentrantLock;

public abstract class ThreadBoundState<T> {
    public static String className;
    public String label;
    public boolean initialized;
    public ThreadLocal<String> threadValue;
    public final ReentrantLock lock;
    
    public ThreadBoundState() {
        this.threadValue = new ThreadLocal<String>();
        this.lock = new ReentrantLock(true);
        ThreadBoundState.className = this.getClass().getName();
        this.initialized = true;
    }
    
}
