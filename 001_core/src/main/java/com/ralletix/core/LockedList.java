package com.ralletix.core;

import java.util.AbstractList;
import java.util.List;

/**
 * A list whose every access is made under a lock, so that its elements can be read and added by
 * several tasks.
 *
 * @param <E>
 *            the elements
 */
public class LockedList<E> extends AbstractList<E> {

    private final List<E> list;

    private final ProgressLock lock;

    private final String task;

    /**
     * @param task
     *            what accessing the list is, as the lock's waiters see it
     */
    public LockedList(List<E> list, ProgressLock lock, String task) {
        // The wrapped list must not be used directly, or its access would go around the lock.
        this.list = list;
        this.lock = lock;
        this.task = task;
    }

    @Override
    public E get(int index) {
        // Every call takes the lock on its own, so size() followed by get() is not one step.
        // Another task may change the list in between.
        lock.lock(task);
        try {
            return list.get(index);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock(task);
        try {
            return list.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E set(int index, E element) {
        lock.lock(task);
        try {
            return list.set(index, element);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void add(int index, E element) {
        lock.lock(task);
        try {
            list.add(index, element);
            // Raising modCount lets iterators over this list fail fast when it is changed beneath
            // them.
            modCount++;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E remove(int index) {
        lock.lock(task);
        try {
            modCount++;
            return list.remove(index);
        } finally {
            lock.unlock();
        }
    }
}
