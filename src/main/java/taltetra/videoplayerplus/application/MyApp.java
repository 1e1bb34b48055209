/*
 * Application subclass that starts up process-wide services in a fixed order. It first initialises
 * Crashlytics and the Facebook SDK, then stores the application context and resources in static
 * fields. After that it registers lifecycle logging and sets up the four network/API clients.
 * Finally it loads the settings and the missed-call manager, then asks that manager to check
 * contacts.
 */
package taltetra.videoplayerplus.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;

import io.fabric.sdk.android.Fabric;

import taltetra.videoplayerplus.missedcalls.MissedCallManager;
import taltetra.videoplayerplus.network.Api;
import taltetra.videoplayerplus.network.ApiFeed;
import taltetra.videoplayerplus.network.ApiGlass;
import taltetra.videoplayerplus.purchase.ApiS2S;

public class MyApp extends Application {

    /**
     * Read statically elsewhere, for example by AppSetting.getInstance, so it must be set before
     * those calls run.
     */
    public static Context mContext;
    public static AppSetting appSetting;
    public static MissedCallManager missedCallManager;
    public static Resources mResources;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this,new Crashlytics());

        FacebookSdk.sdkInitialize(this);

        mContext = getApplicationContext();

        mResources = getApplicationContext().getResources();

        ActivityLifecycle.activate(this);

        Api.retrofitSet();
        ApiFeed.retrofitSet();
        ApiS2S.retrofitSet();
        ApiGlass.retrofitSet();

        // Must come after mContext is assigned, because getInstance reads MyApp.mContext to open
        // its SharedPreferences.
        appSetting = AppSetting.getInstance();
        missedCallManager = MissedCallManager.getInstance();
        missedCallManager.checkContacts();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any of the
        // initialisation above.
        MultiDex.install(this);
    }

}
