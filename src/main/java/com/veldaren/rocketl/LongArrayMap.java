package com.veldaren.rocketl;

import android.util.LongSparseArray;

import java.util.Iterator;

/**
 * A map from long keys (screen ids) to values, in key order, that can be walked with for-each.
 */
public class LongArrayMap<E> extends LongSparseArray<E> implements Iterable<E> {

    @Override
    public Iterator<E> iterator() {
        return new Iterator<E>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                return index < size();
            }

            @Override
            public E next() {
                return valueAt(index++);
            }
        };
    }
}
