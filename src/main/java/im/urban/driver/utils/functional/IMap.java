/*
 * Function from one value to another, used for stream mapping and filter predicates.
 */
package im.urban.driver.utils.functional;

public interface IMap<I, O> {
    O map(I i);
}
