package app.cache.base;

import androidx.annotation.Nullable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Hands results from one thread to another: {@link #send} queues a result (null too), and
 * {@link #receive} takes the oldest one, waiting for it. An interrupted wait gives null and keeps
 * the thread's interrupt flag set.
 */
public class ResultChannel<T> {

    /** Wraps each result, so that a null result can be queued too. */
    private static final class Box<T> {
        final T value;

        Box(T value) {
            this.value = value;
        }
    }

    private final LinkedBlockingQueue<Box<T>> queue = new LinkedBlockingQueue<>();

    public void send(T value) {
        queue.offer(new Box<>(value));
    }

    /**
     * Waits until a result is sent.
     */
    @Nullable
    public T receive() {
        try {
            return queue.take().value;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Waits at most timeoutMillis; null when no result came in time.
     */
    @Nullable
    public T receive(long timeoutMillis) {
        try {
            Box<T> box = queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            return box != null ? box.value : null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
