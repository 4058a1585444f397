/*
 * Holds a value and passes it to registered listeners on set or update, while silentSet changes it
 * without notifying. The listener set is created on the first addListener and goes back to null
 * when it is emptied or cleared.
 */
package im.urban.driver.utils.functional;

import java.util.HashSet;
import java.util.Set;

public class ObservableField<T> {

    private T mValue;
    private Set<IConsumer<T>> mListeners;

    public ObservableField(T value) {
        mValue = value;
    }

    public void set(T value) {
        mValue = value;
        // Every listener gets the new value even if it equals the old one; with no listeners the
        // null set becomes an empty stream, so nothing runs.
        Stream.from(mListeners).foreach(l -> l.onConsume(value));
    }

    public void silentSet(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void update() {
        set(mValue);
    }

    public void addListener(IConsumer<T> l) {
        // A HashSet, so adding the same listener twice registers it once and calling order is not
        // fixed.
        if(mListeners == null) mListeners = new HashSet<>();
        mListeners.add(l);
    }

    public void removeListener(IConsumer<T> l) {
        if(mListeners != null) {
            mListeners.remove(l);
            if(mListeners.size() == 0) mListeners = null;
        }
    }

    public void clear() {
        if(mListeners != null) mListeners.clear();
        mListeners = null;
    }
}
