// Part of the stand-in for the YouTube Android Player API (not served by any registry): a plain
// player that plays nothing. loadVideo reports onLoading, onLoaded(id), onVideoStarted and
// onPlaying at once, then onVideoEnded and onStopped after VIDEO_LENGTH_MS, all on the main thread.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

class StandInPlayer implements YouTubePlayer {

    /** How long every stand-in video plays. */
    static final long VIDEO_LENGTH_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void loadVideo(final String videoId) {
        // A second loadVideo leaves the first video's end callbacks pending, unlike the real
        // player, which replaces it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                    stateListener.onVideoStarted();
                }
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onVideoEnded();
                }
                if (playbackListener != null) {
                    playbackListener.onStopped();
                }
            }
        }, VIDEO_LENGTH_MS);
    }
}
