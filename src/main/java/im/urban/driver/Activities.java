/*
 * Keeps one shared, lazily created set of classes that callers mark active or inactive and can
 * query later.
 */
package im.urban.driver;

import java.util.HashSet;

public class Activities {
    private HashSet<Class> mActiveActivities = new HashSet<>();
    private static Activities instance;
    private Activities() { }

    public static Activities instance() {
        if (instance == null) instance = new Activities();
        return instance;
    }

    public void setActive(Class cls, boolean active) {
        // Set semantics make repeated marks idempotent: one inactive call clears any number of
        // active ones.
        if (active) mActiveActivities.add(cls);
        else mActiveActivities.remove(cls);
    }

    public boolean isActive(Class cls) {
        return mActiveActivities.contains(cls);
    }
}
