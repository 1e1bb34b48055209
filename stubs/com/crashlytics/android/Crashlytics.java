// Stand-in for com.crashlytics.android.Crashlytics (crash reporting service, not served by any
// registry): the kit handed to Fabric.with. Reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
