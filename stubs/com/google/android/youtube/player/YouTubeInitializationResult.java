// Stand-in for com.google.android.youtube.player.YouTubeInitializationResult of the YouTube
// Android Player API (not served by any registry): why a player could not start. The stand-in
// player always starts, so nothing here hands one out; the failure path keeps its two calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /** The missing YouTube app could be installed by the user. */
    public boolean isUserRecoverableError() {
        // Always true here; the real enum answers per result.
        return true;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is not installed.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
