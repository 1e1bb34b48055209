package taltetra.videoplayerplus.store;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mickey.videoeditor.MainActivity;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.ads.TaltetraAds;
import taltetra.videoplayerplus.store.helpers.TaltetraAdsHelper;
import taltetra.videoplayerplus.store.managers.AdsManager;
import taltetra.videoplayerplus.store.managers.CoinsManager;
import taltetra.videoplayerplus.store.managers.UserManager;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the store, ads and missed-call tests. */
public final class StoreTestSupport {

    /**
     * The folder MainActivity makes when it starts. tearDown removes it only when this run made
     * it.
     */
    private static final File WORK = new File("/sdcard/VideoPlayerInc");
    private static boolean workExisted;
    private static boolean parentExisted;

    /**
     * A new user with ads on. The managers are singletons, which outlive a test in the same
     * sandbox. The house ads' images sit on outside hosts, which no test may reach: every image
     * load fails at once instead.
     */
    public static void setUp() throws Exception {
        // Both are noted before anything starts, so tearDown can tell a folder this test made from
        // one that was already there.
        workExisted = WORK.exists();
        parentExisted = WORK.getParentFile().exists();
        // Each manager's instance field is nulled, so no user, ads or coins state carries over
        // from an earlier test in the sandbox.
        for (Class<?> type : new Class<?>[]{UserManager.class, AdsManager.class, CoinsManager.class}) {
            field(type, "instance").set(null, null);
        }
        // Picasso's singleton is swapped for one whose downloader throws on every load. Image
        // loads fail at once and no network is touched.
        field(Picasso.class, "singleton").set(null, new Picasso.Builder(RuntimeEnvironment.getApplication())
                .downloader(new Downloader() {
                    @Override
                    public Response load(Uri uri, int networkPolicy) throws IOException {
                        throw new IOException("no outside host in tests: " + uri);
                    }

                    @Override
                    public void shutdown() {
                    }
                }).build());
    }

    /** Removes the work folder MainActivity makes, when it was not there before and is empty. */
    public static void tearDown() {
        // File.delete only removes an empty folder, so a folder still holding files stays. The
        // parent goes only if this folder went and the parent was new too.
        if (!workExisted && WORK.delete() && !parentExisted) WORK.getParentFile().delete();
    }

    public static Field field(Class<?> type, String name) throws Exception {
        // Only fields declared on that exact class are found, not inherited ones. setAccessible
        // opens private fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 ms of main-looper time lets the posts made at start run, such as ad loads and the
        // banner fallback.
        idle(100);
        return main;
    }

    public static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The house ad a view shows, found by the name in its appName or app_name field. */
    public static TaltetraAds houseAd(View ad) {
        TextView name = (TextView) ad.findViewById(R.id.appName);
        // The house ad layouts name this text view differently.
        if (name == null) name = (TextView) ad.findViewById(R.id.app_name);
        for (TaltetraAds candidate : TaltetraAdsHelper.getAds()) {
            // With neither id present, name is null and the first comparison throws. Null is
            // returned only when no house ad has that name.
            if (candidate.getName().contentEquals(name.getText())) return candidate;
        }
        return null;
    }

    public static View only(ViewGroup container) {
        // Null unless there is exactly one child, so an empty or doubled container fails the test.
        return container.getChildCount() == 1 ? container.getChildAt(0) : null;
    }
}
