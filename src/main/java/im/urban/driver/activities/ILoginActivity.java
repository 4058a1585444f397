/*
 * Exposes a driver id and a setter for a done-selected flag.
 */
package im.urban.driver.activities;

public interface ILoginActivity {
    String getDriverId();
    void setDoneSelected(boolean done);
}
