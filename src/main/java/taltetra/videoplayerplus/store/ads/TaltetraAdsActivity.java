package taltetra.videoplayerplus.store.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;

/**
 * Full-screen house ad: an interstitial or a reward video, by the "screen" extra
 * (TaltetraAdsHelper.INTERSTITIAL or VIDEO_REWARD). An interstitial shows the ad in the optional
 * "taltetraAds" extra, or a random one without it.
 */
public class TaltetraAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taltetra_ads);

        // This is null when the extra is absent, and the interstitial then takes a random ad.
        TaltetraAds ad = (TaltetraAds) getIntent().getSerializableExtra("taltetraAds");

        // A missing "screen" extra means an interstitial. Any other unknown value loads nothing
        // and leaves only the layout.
        switch (getIntent().getIntExtra("screen", TaltetraAdsHelper.INTERSTITIAL)) {
            case TaltetraAdsHelper.INTERSTITIAL:
                TaltetraAdsHelper.loadInterstitial(this, ad);
                break;

            case TaltetraAdsHelper.VIDEO_REWARD:
                TaltetraAdsHelper.loadVideoReward(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result this activity receives goes on to the helper, after the superclass has seen
        // it.
        TaltetraAdsHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
