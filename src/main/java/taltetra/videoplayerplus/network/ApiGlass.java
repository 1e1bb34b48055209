package taltetra.videoplayerplus.network;

import retrofit2.Retrofit;

import taltetra.videoplayerplus.R;

/**
 * The Retrofit client (Gson converter) of the ApiGlass server. Its base URL is the string resource
 * api_glass_base_url, which points at this machine. Nothing in the app calls an endpoint yet, so
 * there is no service interface.
 */
public class ApiGlass {

    /**
     * Static and replaced on each retrofitSet call.
     */
    private static Retrofit retrofit;

    /**
     * Builds the client; MyApp calls it at start, after MyApp.mResources is set.
     */
    public static void retrofitSet() {
        // Uses Api.build, so it has the same Gson converter and the same rule that the URL ends in
        // "/".
        retrofit = Api.build(R.string.api_glass_base_url);
    }
}
