/*
 * Holds the app's custom permission name as a string constant under Manifest.permission.
 */
package taltetra.videoplayerplus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "taltetra.videoplayerplus.permission.C2D_MESSAGE";
    }
}
