/*
 * Helpers behind Stream's operations, plus wrappers that swallow exceptions, plus PostListener,
 * which hands on a value when a timer fires and restarts that timer on each new value. filter and
 * map collect into fresh lists; foreach iterates the given collection and wraps that same
 * collection.
 */
package im.urban.driver.utils.functional;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.utils.Debug;
import im.urban.driver.utils.InfiniteTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Stubs {

    public static final String TAG = Stubs.class.getSimpleName();

    public static <T> T safeReturn(ISupplier<T> supplier) {
        T t = null;
        try {
            t = supplier.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null both when the supplier fails and when it returns null, so callers cannot tell these
        // apart.
        return t;
    }

    public static void ignoreExceptions(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
             Debug.err(TAG, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <E> Stream<E> foreach(Collection<E> collection, IConsumer<E> consumer) {
        for (E e :collection) {
            consumer.onConsume(e);
        }
        // Wraps the same collection rather than a copy, so chained steps see the elements the
        // consumer handled.
        return new Stream<>(collection);
    }

    @SuppressWarnings("unchecked")
    public static <E> Stream<E> filter(Collection<E> collection, IMap<E, Boolean> map) {
        List<E> l = new ArrayList<>();
        for (E e :collection) {
            if(map.map(e)) {
                l.add(e);
            }
        }
        return new Stream<>(l);
    }

    @SuppressWarnings("unchecked")
    public static <I, O> Stream<O> map(Collection<I> collection, IMap<I, O> map) {
        List<O> l = new ArrayList<>();
        for (I i :collection) {
            l.add(map.map(i));
        }
        return new Stream<>(l);
    }

    public static <E> Stream<E> nonNull(Collection<E> collection) {
        // Built on filter, so the result is a new list and the source keeps its nulls.
        return new Stream<>(collection).filter(e -> e != null);
    }

    public static <I, O> Stream<O> map(Collection<I> collection, Class<? extends O> clazz) {
        return map(collection, (i) -> (O) i);
    }

    public static class PostListener<T> {

        private T mState;
        private IConsumer<T> mListener;
        private InfiniteTimer mTimer;

        /**
         * gatherTimer goes to InfiniteTimer; when the period fires, the listener receives whatever
         * state was set last.
         */
        public PostListener(long gatherTimer, IConsumer<T> listener) {
            mListener = listener;
            mTimer = new InfiniteTimer(gatherTimer) {
                @Override
                public boolean onPeriod() {
                    try {
                        mListener.onConsume(mState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Listener failures are printed and sent to Crashlytics, so they do not
                        // escape the timer callback.
                        Crashlytics.logException(e);
                    }
                    return false;
                }
            };
        }

        public void set(T state) {
            mState = state;
            // Restarting on each set means that, for example, set(a) then set(b) before the timer
            // fires delivers only b.
            if(mTimer.isActive()) mTimer.cancel();
            mTimer.start();
        }
    }
}
