package com.qq.reader.core.readertask;

/**
 * A unit of work run by {@link TaskScheduler} on one of its background threads. Subclasses put
 * their work in run(), calling super.run() first where they like.
 */
public abstract class ReaderTask implements Runnable {

    /**
     * When this task was created, in milliseconds.
     */
    protected final long mCreateTime = System.currentTimeMillis();

    /**
     * Name used in logs; defaults to the class name.
     */
    public String getTaskName() {
        return getClass().getName();
    }

    /**
     * Tasks with the same non-null key are not queued twice while one of them is pending.
     * The default key is null: every task runs.
     */
    public String generateTaskKey() {
        return null;
    }

    /**
     * True when task does the same work as this one, so the scheduler drops the new one while
     * this one is pending.
     */
    public boolean isSameKindofTask(ReaderTask task) {
        return false;
    }

    @Override
    public void run() {
    }
}
