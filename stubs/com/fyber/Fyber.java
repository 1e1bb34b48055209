// Stand-in for com.fyber.Fyber of the Fyber SDK (offer wall service, not served by any registry).
// start starts nothing and contacts nothing.
package com.fyber;

import android.app.Activity;

public class Fyber {

    private Fyber() {
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber();
    }

    public Fyber withSecurityToken(String securityToken) {
        return this;
    }

    public void start() {
    }
}
