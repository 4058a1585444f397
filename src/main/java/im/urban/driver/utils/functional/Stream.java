/*
 * Small eager stream over a collection. filter, map and nonNull build new ArrayList-backed Streams
 * through Stubs, while foreach, add, clear and get work on the held collection itself, which is
 * the caller's own and not a copy. A null source becomes an empty list, so every operation can
 * iterate without null checks.
 */
package im.urban.driver.utils.functional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Stream<T> {

    Collection<T> mCollection;

    public Stream(Collection<T> collection) {
        if(collection != null) {
            mCollection = collection;
        } else {
            mCollection = new ArrayList<>();
        }
    }

    public static <E> Stream<E> from(Collection<E> collection) {
        return new Stream<>(collection);
    }

    public static <E> Stream<E> from(E[] array) {
        if(array == null) {
            return new Stream<>(null);
        } else {
            // The array is copied, so add and clear on the stream leave the array untouched.
            List<E> l = new ArrayList<>(array.length);
            Collections.addAll(l, array);
            return new Stream<>(l);
        }
    }

    public Stream<T> filter(IMap<T, Boolean> map) {
        return Stubs.filter(mCollection, map);
    }

    public Stream<T> foreach(IConsumer<T> consumer) {
        return Stubs.foreach(mCollection, consumer);
    }

    public <O> Stream<O> map(IMap<T, O> map) {
        return Stubs.map(mCollection, map);
    }

    public <O> Stream<O> map(Class<O> clazz) {
        // The class only fixes the output type; each element is cast unchecked and not tested
        // against it.
        return Stubs.map(mCollection, clazz);
    }

    public Stream<T> nonNull() {
        return Stubs.nonNull(mCollection);
    }

    public Stream<T> ignoreExceptions() {
        return new IgnoreExceptionsStream<>(mCollection);
    }

    public int count() {
        return mCollection.size();
    }

    public void clear() {
        mCollection.clear();
    }

    public Collection<T> get() {
        return mCollection;
    }

    public List<T> asList() {
        // Returns the held list itself when the collection is a List, so changes to the result
        // reach the stream; otherwise it returns a copy.
        return mCollection instanceof List ? (List<T>) mCollection : new ArrayList<>(mCollection);
    }

    public Stream<T> add(T entity) {
        mCollection.add(entity);
        return this;
    }
}
