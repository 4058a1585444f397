// Stand-in for Google Play Services' DataBufferUtils: copies a buffer's items out and releases it.
package com.google.android.gms.common.data;

import java.util.ArrayList;

public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    public static <T> ArrayList<T> freezeAndClose(DataBuffer<T> buffer) {
        ArrayList<T> items = new ArrayList<>(buffer.mItems);
        buffer.release();
        return items;
    }
}
