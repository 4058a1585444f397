/*
 * Stream whose filter, foreach and map catch any exception thrown by the caller's function for one
 * element, print the stack trace and go on with the rest. Each returns a plain Stream, so the
 * guard covers only that one step; call ignoreExceptions again to guard the next.
 */
package im.urban.driver.utils.functional;

import java.util.Collection;

public class IgnoreExceptionsStream<T> extends Stream<T> {

    public IgnoreExceptionsStream(Collection<T> collection) {
        super(collection);
    }

    @Override
    public Stream<T> filter(IMap<T, Boolean> map) {
        return super.filter(t -> {
            // a failing predicate drops the element
            Boolean b = false;
            try {
                b = map.map(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return b;
        });
    }

    @Override
    public Stream<T> foreach(IConsumer<T> consumer) {
        return super.foreach(t -> {
            try {
                consumer.onConsume(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public <O> Stream<O> map(IMap<T, O> map) {
        return super.map(t -> {
            // An element whose mapping throws becomes null, so the result keeps the input's
            // length; nonNull can drop these afterwards.
            O o = null;
            try {
                o = map.map(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return o;
        });
    }

    @Override
    public Stream<T> ignoreExceptions() {
        // Already guarding, so no new wrapper is needed.
        return this;
    }
}
