// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK (not served by any
// registry): the error a native ad reports when it has nothing to show.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
