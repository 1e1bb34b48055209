package taltetra.videoplayerplus.store.helpers;

/**
 * Conversion events on the way to a purchase, recorded through EventsHelper.
 */
public abstract class PixelHelper {

    /**
     * Records the event for that step: 2 a tool was opened, 3 coins were earned on the offerwall.
     */
    public static void SWD(int step) {
        // Any int is accepted; only 2 and 3 have a meaning.
        EventsHelper.fabric("SWD", "step " + step);
    }
}
