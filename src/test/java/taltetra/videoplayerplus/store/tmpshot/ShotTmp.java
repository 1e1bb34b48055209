package taltetra.videoplayerplus.store.tmpshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mickey.videoeditor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import taltetra.videoplayerplus.missedcalls.MissedCallActivity;
import taltetra.videoplayerplus.store.StoreActivity;
import taltetra.videoplayerplus.store.StoreTestSupport;
import taltetra.videoplayerplus.store.ads.TaltetraAdsActivity;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShotTmp {
    static void shot(View root, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void shots() throws Exception {
        StoreTestSupport.setUp();
        Activity m = Robolectric.buildActivity(MissedCallActivity.class, new Intent().putExtra("MissedCall_1", "0521234567")).setup().get();
        StoreTestSupport.idle(300);
        shot(m.getWindow().getDecorView(), "missed");
        MainActivity main = StoreTestSupport.startMain();
        TaltetraAdsHelper.showInterstitial(main, TaltetraAdsHelper.getAds()[2]);
        Activity a = Robolectric.buildActivity(TaltetraAdsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StoreTestSupport.idle(300);
        shot(a.getWindow().getDecorView(), "inter");
        Activity s = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreTestSupport.idle(300);
        shot(s.getWindow().getDecorView(), "store");
        main.onBackPressed();
        StoreTestSupport.idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        StoreTestSupport.idle(1000);
        shot(d.getWindow().getDecorView(), "dialog");
        StoreTestSupport.tearDown();
    }
}
