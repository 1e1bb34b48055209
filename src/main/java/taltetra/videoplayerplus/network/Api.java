package taltetra.videoplayerplus.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.MyApp;

/**
 * The Retrofit client (Gson converter) of the Api server. Its base URL is the string resource
 * api_base_url, which points at this machine. Nothing in the app calls an endpoint yet, so there
 * is no service interface.
 */
public class Api {

    /**
     * Static and replaced on each retrofitSet call.
     */
    private static Retrofit retrofit;

    /**
     * Builds the client; MyApp calls it at start, after MyApp.mResources is set.
     */
    public static void retrofitSet() {
        retrofit = build(R.string.api_base_url);
    }

    /** A Gson client on the server whose base URL is the given string resource. */
    public static Retrofit build(int baseUrl) {
        // Read from resources on each call, so MyApp.mResources must already be set. Retrofit
        // rejects a base URL whose path does not end in "/".
        return new Retrofit.Builder()
                .baseUrl(MyApp.mResources.getString(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
