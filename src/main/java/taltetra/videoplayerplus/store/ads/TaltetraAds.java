package taltetra.videoplayerplus.store.ads;

import java.io.Serializable;

/**
 * A house ad for one of our own apps. It travels between screens as the "taltetraAds" intent
 * extra, so it is Serializable.
 */
public class TaltetraAds implements Serializable {

    /**
     * Every field is set only by the constructor and none has a setter, so an ad never changes
     * once built. No argument is checked, so a null reaches its getter as it is.
     */
    private String name;
    private String description;
    private String actionText;
    private String image;
    private String logo;
    private String packageName;
    private String YTid;

    /**
     * @param image       the large picture (URL)
     * @param logo        the app icon (URL)
     * @param packageName the advertised app's package, for its store page
     * @param YTid        the YouTube id of the app's promo video
     */
    public TaltetraAds(String name, String description, String actionText, String image,
                       String logo, String packageName, String YTid) {
        this.name = name;
        this.description = description;
        this.actionText = actionText;
        this.image = image;
        this.logo = logo;
        this.packageName = packageName;
        this.YTid = YTid;
    }

    /**
     * Each getter may return null when the constructor was given null.
     */
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getActionText() {
        return actionText;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getYTid() {
        return YTid;
    }
}
