/*
 * Logs each activity lifecycle callback along with the milliseconds since the previous log line.
 * It also keeps a static reference to the activity most recently created, started or resumed. One
 * instance registers itself with the Application when constructed, and the platform then calls it
 * for every activity.
 */
package taltetra.videoplayerplus.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

// Integrating app lifecycle tracking using ActivityLifecycleCallbacks


public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Only set on create, start and resume, never cleared on pause, stop or destroy. It therefore
     * keeps the last such activity, even after that activity is destroyed.
     */
    public static Activity mCurrentActivity;

    private long mLogTime;

    /**
     * Each call builds and registers another instance, so calling it twice makes every callback
     * log twice.
     */
    public static ActivityLifecycle activate(Application application) {

        return new ActivityLifecycle(application);
    }

    public ActivityLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        activityLifecycleLog("onActivityCreated: " + activity.getClass().getSimpleName());

        mCurrentActivity = activity;

    }

    @Override
    public void onActivityStarted(Activity activity) {

        activityLifecycleLog("onActivityStarted: " + activity.getClass().getSimpleName());

        mCurrentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        activityLifecycleLog("onActivityResumed: " + activity.getClass().getSimpleName());

        mCurrentActivity = activity;

    }

    @Override
    public void onActivityPaused(Activity activity) {

        activityLifecycleLog("onActivityPaused: " + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityStopped(Activity activity) {

        activityLifecycleLog("onActivityStopped: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        activityLifecycleLog("onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        activityLifecycleLog("onActivityDestroyed: " + activity.getClass().getSimpleName());
    }

    /**
     * mLogTime starts at 0, so the first line shows milliseconds since the epoch rather than a
     * gap. For example, if calls come at 1000 and 1250 ms, the second line shows {250}.
     */
    public void activityLifecycleLog(String line) {

        Log.i("activityLifecycleLog", " {" + (System.currentTimeMillis() - mLogTime) + "}" + " " + line);

        mLogTime = System.currentTimeMillis();

    }

}
