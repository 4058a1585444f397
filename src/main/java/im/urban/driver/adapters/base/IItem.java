/*
 * Contract for items that expose an Integer id and a display name.
 */
package im.urban.driver.adapters.base;

public interface IItem {

    Integer getId();

    String getName();
}
