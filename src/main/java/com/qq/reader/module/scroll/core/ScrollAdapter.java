/*
 * Base for adapters that supply ReadPageInfo items to a scrolling view and report changes to
 * registered observers. Each notify method forwards to the shared ObserverRegistry. The registry
 * calls every observer from the last registered to the first. DataObserver's callbacks do nothing
 * by default.
 */
package com.qq.reader.module.scroll.core;

import android.database.Observable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.page.ReadPageInfo;

public abstract class ScrollAdapter<T extends ReadPageInfo> {


    public final void notifyChanged() {
        observers.dispatchChanged();
    }

    /**
     * The payload goes unchanged to every observer. An observer that does not override the payload
     * variant receives a plain range change instead.
     */
    public final void notifyItemRangeChangedWithPayload(int positionStart, int itemCount, @Nullable Object payload) {
        observers.dispatchRangeChangedWithPayload(positionStart, itemCount, payload);
    }

    public final void notifyItemRangeInserted(int positionStart, int itemCount) {
        observers.dispatchRangeInserted(positionStart, itemCount);
    }

    public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
        observers.dispatchRangeRemoved(positionStart, itemCount);
    }


    /**
     * Reports a single item changed, with a null payload.
     */
    public final void notifyItemChanged(int position) {
        observers.dispatchRangeChangedWithPayload(position, 1, null);
    }


    /**
     * Passes the old stable id of the changed item to each observer.
     */
    public final void notifyStableIdChanged(long oldId) {
        observers.dispatchStableIdChanged(oldId);
    }

    public abstract T getItem(int position);

    /**
     * android.database.Observable throws IllegalArgumentException for a null observer and
     * IllegalStateException for one that is already registered.
     */
    public void registerDataObserver(@NonNull DataObserver observer) {
        observers.registerObserver(observer);
    }

    public final ObserverRegistry observers = new ObserverRegistry();

    public static class ObserverRegistry extends Observable<DataObserver> {
        public void dispatchChanged() {
            // Iterating from the end lets an observer unregister itself during dispatch without
            // another observer being skipped.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void dispatchRangeChangedWithPayload(int positionStart, int itemCount, @Nullable Object payload) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChangedWithPayload(positionStart, itemCount, payload);
            }
        }

        public void dispatchRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void dispatchRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public void dispatchStableIdChanged(long oldId) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onStableIdChanged(oldId);
            }
        }
    }

    public abstract static class DataObserver {

        public void onChanged() {
        }


        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        /**
         * Drops the payload and falls back to onItemRangeChanged, so subclasses that override only
         * that method still hear about payload changes.
         */
        public void onItemRangeChangedWithPayload(int positionStart, int itemCount, @Nullable Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onStableIdChanged(long oldId) {
        }
    }

}
