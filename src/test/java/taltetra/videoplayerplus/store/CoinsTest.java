/*
 * Robolectric tests of the coin balance and the store's offerwall path, each run between
 * StoreTestSupport.setUp and tearDown so singletons start fresh. The main test adds coins, opens
 * MainActivity, taps the balance, builds the StoreActivity it started from that intent, feeds it
 * the wall's result and then hands the store's result back to MainActivity, checking the balance
 * at each step. Another test clears CoinsManager's singleton by reflection to show coins are read
 * back from storage.
 */
package taltetra.videoplayerplus.store;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mickey.videoeditor.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.helpers.SubscriptionHelper;
import taltetra.videoplayerplus.store.managers.CoinsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StoreTestSupport.tearDown();
    }

    private static String balance(Activity activity) {
        // Looks inside the toolbar container, so the same helper reads the balance on both
        // MainActivity and StoreActivity.
        return ((TextView) activity.findViewById(R.id.toolbar_container).findViewById(R.id.sum))
                .getText().toString();
    }

    @Test
    public void balanceTapOpensOfferwallWhichOffersNothing() {
        CoinsManager.get().addPoints(12);
        MainActivity main = StoreTestSupport.startMain();
        assertEquals("12", balance(main));

        main.findViewById(R.id.coin_l).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The balance tap starts StoreActivity for a result with this request code, asking for the
        // OFFERWALL screen.
        assertEquals(9003, opened.requestCode);
        assertEquals(StoreActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(StoreActivity.Screen.OFFERWALL, opened.intent.getSerializableExtra("screen"));

        while (shadowOf(main).getNextStartedActivity() != null) ;
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, opened.intent).setup().get();
        StoreTestSupport.idle(100);
        // Opening the offerwall screen starts no further activity by itself.
        assertNull(shadowOf(store).getNextStartedActivity());
        assertEquals("12", balance(store));

        // The wall's return with no coins earned: the balance stays, a user who needs a
        // subscription gets the store's main screen, and the offerwall screen closes.
        store.onActivityResult(1234, Activity.RESULT_OK, null);
        StoreTestSupport.idle(100);
        Intent menu = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreActivity.Screen.MAIN, menu.getSerializableExtra("screen"));
        assertTrue(store.isFinishing());
        // A result with no data adds no coins.
        assertEquals(12, CoinsManager.get().coins);

        // Hands the store's result back to MainActivity, and the shown balance is still 12
        // afterwards.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        StoreTestSupport.idle(1100);
        assertEquals("12", balance(main));
    }

    @Test
    public void addedCoinsOutliveARestart() throws Exception {
        CoinsManager.get().addPoints(5);
        CoinsManager.get().addPoints(3);
        // Clearing the singleton makes get() build a new CoinsManager, and 5 + 3 = 8 shows both
        // additions were saved.
        StoreTestSupport.field(CoinsManager.class, "instance").set(null, null);
        assertEquals(8, CoinsManager.get().coins);
    }

    @Test
    public void newUserIsBlocked() {
        // With freshly reset store state, the user must be blocked.
        assertTrue(SubscriptionHelper.needBlock());
    }
}
