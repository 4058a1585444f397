// Stand-in for Google Play Services' DataBuffer: a list of results, emptied by release().
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBuffer<T> {
    final List<T> mItems;

    protected DataBuffer(List<T> items) {
        mItems = new ArrayList<>(items);
    }

    public T get(int position) {
        return mItems.get(position);
    }

    public void release() {
        mItems.clear();
    }
}
