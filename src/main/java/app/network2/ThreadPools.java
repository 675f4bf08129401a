/*
 * Lazily creates four shared executors under one lock, recreates any that was shut down, and picks
 * one by type number.
 */
package app.network2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

  public static ExecutorService fixedPool;
  public static ExecutorService singlePool;
  public static ExecutorService workerPool;
  public static ExecutorService cachedPool;

  public static Object lock = new Object();

  public static ExecutorService getWorkerPool() {
    synchronized (lock) {
      if (workerPool == null || workerPool.isShutdown()) {
        // The fixed and worker pools are separate executors of three threads each, so work on one
        // does not queue behind the other.
        workerPool = Executors.newFixedThreadPool(3);
      }
      return workerPool;
    }
  }

  public static ExecutorService getCachedPool() {
    synchronized (lock) {
      if (cachedPool == null || cachedPool.isShutdown()) {
        cachedPool = Executors.newCachedThreadPool();
      }
      return cachedPool;
    }
  }

  /**
   * Type 0 gives the cached pool, 1 the fixed pool and 3 the worker pool; any other value, such as
   * 2 or -1, gives the single-thread pool.
   */
  public static ExecutorService getPool(int type) {
    if (type == 0) {
      return getCachedPool();
    } else if (type == 1) {
      return getFixedPool();
    } else if (type == 3) {
      return getWorkerPool();
    } else {
      return getSinglePool();
    }
  }

  public static ExecutorService getSinglePool() {
    synchronized (lock) {
      if (singlePool == null || singlePool.isShutdown()) {
        singlePool = Executors.newSingleThreadExecutor();
      }
      return singlePool;
    }
  }

  public static ExecutorService getFixedPool() {
    synchronized (lock) {
      if (fixedPool == null || fixedPool.isShutdown()) {
        fixedPool = Executors.newFixedThreadPool(3);
      }
      return fixedPool;
    }
  }
}
