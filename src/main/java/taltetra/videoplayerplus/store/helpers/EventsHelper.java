package taltetra.videoplayerplus.store.helpers;

import android.app.Activity;
import android.util.Log;

/**
 * Records named analytics events. No analytics service is part of the app, so each event is
 * written to the log under TAG, with the service it was meant for.
 */
public abstract class EventsHelper {

    public static final String TAG = "EventsHelper";

    public static void fabric(String event) {
        // Each call writes one info line, for example "fabric: SWD = step 2".
        Log.i(TAG, "fabric: " + event);
    }

    public static void fabric(String event, String value) {
        Log.i(TAG, "fabric: " + event + " = " + value);
    }

    public static void facebook(Activity activity, String event) {
        // The activity is used only for its class name, and it must not be null.
        Log.i(TAG, "facebook: " + event + " (" + activity.getClass().getSimpleName() + ")");
    }
}
