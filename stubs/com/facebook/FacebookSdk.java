// Stand-in for com.facebook.FacebookSdk of the Facebook SDK. The served facebook-core contacts its
// maker's servers on every start; this stand-in initialises nothing and contacts nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
