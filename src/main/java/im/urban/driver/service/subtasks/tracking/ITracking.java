/*
 * Contract for location tracking: start with a publish flag, stop, and query whether active.
 */
package im.urban.driver.service.subtasks.tracking;

public interface ITracking {
    boolean isActive();
    boolean startTracking(boolean publish);
    void stopTracking();
}
