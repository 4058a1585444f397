/*
 * Callback that takes one value and returns nothing, used by foreach and listeners.
 */
package im.urban.driver.utils.functional;

public interface IConsumer<T> {
    void onConsume(T c);
}
