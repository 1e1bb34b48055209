package taltetra.videoplayerplus.store.managers;

/**
 * How ads are shown. Nothing in the app changes these values, so they are not stored: every start
 * begins with ads on and the native networks in their default order.
 */
public class AdsManager {

    /**
     * Created on first use and kept until the process ends.
     */
    private static AdsManager instance = null;

    /**
     * True would turn off every native, banner and click interstitial ad.
     */
    public boolean adsFree = false;

    /**
     * The order the native ad networks are tried in (see NativeAds.load); an Integer array, as
     * NativeAds.playNext looks a type up in it with Arrays.asList. 1 Facebook, 2 AdMob, 3 StartApp,
     * 4 house ads; the house ads come last, as they are there while any advertised app is not
     * installed.
     */
    public Integer[] NativeAdTypes = {1, 2, 3, 4};

    /**
     * The conversion step that opening a tool reports (ToolFragment sends PixelHelper.SWD(2) when
     * it is 2); 0 reports none.
     */
    public int action = 0;

    /**
     * The fields are public and mutable, so a change made through get() is seen by every later
     * caller.
     */
    public static AdsManager get() {

        if (instance == null) {

            // A new instance takes the defaults above; nothing is loaded.
            instance = new AdsManager();
        }
        return instance;
    }
}
