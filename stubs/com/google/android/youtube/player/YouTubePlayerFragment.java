// Stand-in for com.google.android.youtube.player.YouTubePlayerFragment of the YouTube Android
// Player API (not served by any registry): a platform fragment holding a YouTubePlayerView. As with
// the real fragment, the player is initialised once the fragment's view exists.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayerView playerView;
    private String developerKey;
    private YouTubePlayer.OnInitializedListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(getActivity());
        if (listener != null) {
            playerView.initialize(developerKey, listener);
        }
        return playerView;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (playerView != null) {
            playerView.initialize(developerKey, listener);
        } else {
            this.developerKey = developerKey;
            this.listener = listener;
        }
    }
}
