/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package id.ac.lorbetor.lp3icollege;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="id.ac.lorbetor.lp3icollege.permission.C2D_MESSAGE";
    }
}
