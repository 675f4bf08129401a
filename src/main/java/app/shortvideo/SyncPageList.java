/*
 * Wraps a synchronized LinkedList and also guards add, clear and remove with a ReentrantLock.
 * getItems returns the live list rather than a copy, so indexed reads, writes and inserts made
 * through it, as ShortVideoModel does, act on the same list.
 */
package app.shortvideo;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 线程安全List
 * @param <T>
 */
public class SyncPageList<T> {
    public List<T> items;
    public ReentrantLock lock;

    public SyncPageList() {
        items = Collections.synchronizedList(new LinkedList<T>());
        lock = new ReentrantLock();
    }

    /**
     * 向队列中增加元素
     *
     * @param t 待增加元素
     */
    public void add(T t) {
        lock.lock();
        try {
            items.add(t);
        } finally {
            lock.unlock();
        }
    }

    /** 清空队列 */
    public void clear(){
        lock.lock();
        try {
            items.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * @return 返回队列中的元素
     */
    public List<T> getItems() {
        // The lock is held only while the reference is returned; calls made on the list afterwards
        // rely on the synchronized wrapper alone.
        lock.lock();
        try {
            return items;
        } finally {
            lock.unlock();
        }
    }

    public void remove(T t) {
        lock.lock();
        try {
            items.remove(t);
        } finally {
            lock.unlock();
        }
    }
}
