/*
 * Produces a value on demand; Stubs.safeReturn calls it and catches failures.
 */
package im.urban.driver.utils.functional;

public interface ISupplier<T> {
    T get();
}
