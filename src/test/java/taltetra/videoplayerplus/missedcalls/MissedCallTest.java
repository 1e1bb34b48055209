/*
 * Robolectric tests of the missed-call popup, driven by phone-state broadcasts sent in the order a
 * phone sends them. A call that rings and then goes idle must start MissedCallActivity with the
 * caller's number; the shown activity is then checked for the contact's name, the SMS and dial
 * intents and its ad slot. An answered call, a hidden number, a subscriber, the feature turned off
 * or the app "taltetra.callector" being installed must start nothing. The contacts come from the
 * Contacts provider defined at the end.
 */
package taltetra.videoplayerplus.missedcalls;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import taltetra.videoplayerplus.FakeProvider;
import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.MyApp;
import taltetra.videoplayerplus.store.StoreTestSupport;
import taltetra.videoplayerplus.store.managers.UserManager;

import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

    /**
     * FRIEND is in the fake contacts with a name; STRANGER is in none.
     */
    private static final String FRIEND = "0521234567";
    private static final String STRANGER = "0547654321";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        MissedCallManager manager = MyApp.missedCallManager;
        // Sets the shared manager to a known state before each test: feature on, no call in
        // progress and no number kept.
        manager.missedCallActivate = true;
        manager.isRinging = false;
        manager.isOffHook = false;
        manager.phone = null;
    }

    @After
    public void tearDown() {
        StoreTestSupport.tearDown();
    }

    /** The phone's broadcasts for one call, in order; as on a phone, only ringing carries the number. */
    private void call(String number, String... states) {
        for (String state : states) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, EXTRA_STATE_RINGING.equals(state) ? number : null));
            // Idles the main looper after each broadcast so the receiver handles one state before
            // the next is sent.
            shadowOf(getMainLooper()).idle();
        }
    }

    private Intent popup() {
        // Robolectric hands out each started intent once; null means no activity was started since
        // the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    private MissedCallActivity show(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are filled in.
        return Robolectric.buildActivity(MissedCallActivity.class, intent).setup().get();
    }

    private static String text(MissedCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void missedCallShowsTheCallerWithSmsAndCallButtons() {
        // The phone has a contacts provider when the app starts; MyApp reads the contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Runs each AsyncTask inline on the calling thread, so the contacts are read before
        // onCreate returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // Called again now that the provider is registered, so the start-up work sees the
        // contacts.
        app.onCreate();

        call(FRIEND, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        Intent intent = popup();
        assertEquals(MissedCallActivity.class.getName(), intent.getComponent().getClassName());
        // The number travels to the popup in the "MissedCall_1" extra.
        assertEquals(FRIEND, intent.getStringExtra("MissedCall_1"));

        MissedCallActivity activity = show(intent);
        // FRIEND matches the second provider row, so its display name is shown in place of the
        // number.
        assertEquals("Ada Lovelace", text(activity, R.id.call_txt));
        assertTrue(text(activity, R.id.date_txt).length() > 0);

        activity.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS button opens the messaging screen by type, with the number in the "address"
        // extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(FRIEND, sms.getStringExtra("address"));

        activity.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with the number, rather than calling it.
        assertEquals(Uri.parse("tel:" + FRIEND), dial.getData());

        // The native ad networks have none to give: the house ad of the 120 size ends the chain.
        StoreTestSupport.idle(100);
        View ad = StoreTestSupport.only((ViewGroup) activity.findViewById(R.id.ads_banner_container));
        assertNotNull(StoreTestSupport.houseAd(ad));
        assertNull(ad.findViewById(R.id.main_image));

        // A number no contact has is shown as it is.
        call(STRANGER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        assertEquals(STRANGER, text(show(popup()), R.id.call_txt));
    }

    @Test
    public void answeredCallShowsNothing() {
        // OFFHOOK between ringing and idle marks the call as answered, so no popup starts.
        call(STRANGER, EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE);
        assertNull(popup());
        // A later missed call with a hidden number shows nothing, not the answered caller.
        call(null, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        assertNull(popup());
    }

    @Test
    public void subscriberFeatureOffOrListedAppShowNothing() {
        // UserManager is a process-wide singleton, so each case is undone right after its check to
        // test one cause at a time.
        UserManager.get().subscriber = true;
        call(STRANGER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        assertNull(popup());
        UserManager.get().subscriber = false;

        MyApp.missedCallManager.missedCallActivate = false;
        call(STRANGER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        assertNull(popup());
        MyApp.missedCallManager.missedCallActivate = true;

        PackageInfo listed = new PackageInfo();
        listed.packageName = "taltetra.callector";
        // Installing a package with this name makes the next missed call start nothing.
        shadowOf(app.getPackageManager()).installPackage(listed);
        call(STRANGER, EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        assertNull(popup());
    }

    /** The phone's contacts, as the contacts provider gives its phone rows. */
    public static class Contacts extends FakeProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The same two rows come back for any query; the selection and arguments are ignored.
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.DATA1,
                    ContactsContract.Contacts.PHOTO_ID});
            // A contact with no display name, so the app's lookup meets a null name next to a
            // number.
            rows.addRow(new Object[]{"6", null, "0500000000", 0});
            rows.addRow(new Object[]{"7", "Ada Lovelace", FRIEND, 0});
            return rows;
        }
    }
}
