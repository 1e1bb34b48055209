package taltetra.videoplayerplus.store.managers;

/**
 * What is known about the user's purchases. Nothing in the app sells a subscription, so subscriber
 * is false for everyone; it is on purpose never saved or loaded, so no stored setting can turn it
 * on.
 */
public class UserManager {

    private static UserManager instance = null;

    /**
     * Tests set this to true directly to test the subscriber path.
     */
    public boolean subscriber = false;

    public static UserManager get() {

        if (instance == null) {

            instance = new UserManager();
        }
        return instance;
    }
}
