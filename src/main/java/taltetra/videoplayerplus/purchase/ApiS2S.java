package taltetra.videoplayerplus.purchase;

import retrofit2.Retrofit;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.network.Api;

/**
 * The Retrofit client (Gson converter) of the ApiS2S server. Its base URL is the string resource
 * api_s2s_base_url, which points at this machine. Nothing in the app calls an endpoint yet, so
 * there is no service interface.
 */
public class ApiS2S {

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
        retrofit = Api.build(R.string.api_s2s_base_url);
    }
}
