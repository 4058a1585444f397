/*
 * Holds the app's C2D_MESSAGE permission name string as a constant.
 */
package im.urban.driver;

public final class Manifest {

    public static final class permission{

        public static final String C2D_MESSAGE = "im.urban.driver.permission.C2D_MESSAGE";
    }
}
