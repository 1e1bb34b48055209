/*
 * Robolectric tests that open MainActivity the way the app does and drive the player screens: the
 * device list, the bundled-video tab, the streaming tab and the player activities started from
 * them. setUp makes a temp folder with two real files and points a fake MediaStore provider at
 * them, plus a third row whose file never exists, so the device list reads only these rows.
 * Streaming tests serve their feed from a local HTTP server that tearDown stops. Helpers run the
 * main looper until a list has loaded, build rows from the adapter and click items. Player
 * activities are then built from the intents the screens started, and their shadows report the
 * video URI and state.
 */
package taltetra.videoplayerplus.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mickey.videoeditor.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import taltetra.videoplayerplus.FakeProvider;
import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.player.fragment.AppVedioFragment;
import taltetra.videoplayerplus.player.fragment.StreamingFragment;
import taltetra.videoplayerplus.player.videoplayer.AppVideoPlayer;
import taltetra.videoplayerplus.player.videoplayer.LocalVideoPlayerActivity;
import taltetra.videoplayerplus.player.videoplayer.StreamingVideoPlayerActivity;
import taltetra.videoplayerplus.store.StoreTestSupport;
import taltetra.videoplayerplus.tutorial.TutorialActivity;
import taltetra.videoplayerplus.videoeditor.Editor;
import taltetra.videoplayerplus.videoeditor.Fragment.ToolFragment;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The player screens, started from MainActivity as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    /** The device's MediaStore: rows (id, title, file) of the videos on it. */
    public static class MediaProvider extends FakeProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test read the same rows;
         * setUp clears and refills it before each test.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has exactly the columns asked for; selection, args and sort are ignored,
            // so rows come back in the order they were added.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    // Maps each asked-for column to a place in the row: _ID to the id, TITLE to
                    // the title, DATA to the file path, and any other column to null.
                    values[i] = column.equals(MediaStore.Video.Media._ID) ? row[0]
                            : column.equals(MediaStore.Video.Media.TITLE) ? row[1]
                            : column.equals(MediaStore.Video.Media.DATA) ? row[2] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /**
     * Temp folder that holds the test videos; tearDown deletes its files and then the folder.
     */
    private File dir;
    private File beach;
    private File party;
    /**
     * Set only by serveFeed, so tearDown stops it only in the streaming tests.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Fresh store singletons, and ad images fail at once instead of reaching outside hosts.
        StoreTestSupport.setUp();
        dir = Files.createTempDirectory("videos").toFile();
        beach = new File(dir, "beach.mp4");
        party = new File(dir, "party.mp4");
        RandomAccessFile file = new RandomAccessFile(beach, "rw");
        // 12,000,000 bytes without writing data, so the listed size is 12000000 / 1048576 ≈ 11.44,
        // shown as "11.4 MB".
        file.setLength(12000000);
        file.close();
        Files.write(party.toPath(), new byte[2048]);
        MediaProvider.rows.clear();
        MediaProvider.rows.add(new Object[]{"11", "Beach", beach.getPath()});
        MediaProvider.rows.add(new Object[]{"12", "Party", party.getPath()});
        // Points to a file that is never created; the lists hold two rows, not three, so the app
        // leaves this row out.
        MediaProvider.rows.add(new Object[]{"13", "Gone", new File(dir, "gone.mp4").getPath()});
        // Registered under MediaStore.AUTHORITY so the app's MediaStore queries reach this
        // provider; it must exist before startMain loads the list.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        StoreTestSupport.tearDown();
    }

    /** Runs the main looper until loading is over and the list holds count rows. */
    private static ListView list(Activity activity, int count) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep, about 10 seconds in all, since loading may run off
        // the main thread; a round succeeds once the adapter has count rows and the latest dialog,
        // if any, is no longer showing.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            ListView listView = (ListView) activity.findViewById(R.id.list_view);
            Dialog loading = ShadowDialog.getLatestDialog();
            if (listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() == count
                    && (loading == null || !loading.isShowing())) {
                return listView;
            }
            Thread.sleep(20);
        }
        fail("list never held " + count + " rows");
        // Never reached, because fail throws; it is there only so the method compiles.
        return null;
    }

    private static View row(ListView listView, int position) {
        // Builds a fresh view with no convert view, so it can be read whether or not the row has
        // been laid out.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static void tap(ListView listView, int position) {
        // Uses the position as the item id as well, then runs the main looper so work posted by
        // the click is done before the caller checks.
        listView.performItemClick(row(listView, position), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ShadowVideoView video(Activity player, int id) {
        return shadowOf((VideoView) player.findViewById(id));
    }

    @Test
    public void deviceVideoTapShowsDetailsBackClosesThemDeleteAsksAndRemovesFileAndRow() throws Exception {
        // Gives the beach file a duration of 3725000 ms, so any MediaPlayer set to it reports 1 h
        // 2 min 5 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(beach.getPath())), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, so the test can count them and check their
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = StoreTestSupport.startMain();
        // Party is listed before Beach even though the provider returns Beach first.
        ListView listView = list(activity, 2);
        assertEquals("Party", text(row(listView, 0), R.id.lcVideoTitle));
        assertEquals("Beach", text(row(listView, 1), R.id.lcVideoTitle));
        assertEquals("11.4 MB", text(row(listView, 1), R.id.lcVideoArtist));

        tap(listView, 1);
        View overlay = activity.findViewById(R.id.prior_screen);
        assertEquals("Beach", text(overlay, R.id.pr_title));
        assertEquals(beach.getPath(), text(overlay, R.id.pr_path));
        assertEquals("11.4 MB", text(overlay, R.id.pr_size));
        assertEquals("01:02:05", text(overlay, R.id.pr_duration));
        // The player that read the duration is let go.
        assertEquals(1, players.size());
        // END means the player was released after it gave the duration, and the count of 1 shows
        // no other player was made.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals("2", text(overlay, R.id.pr_value));
        assertEquals("0", text(overlay, R.id.sumi));
        // Only the form is checked: two digits, two digits, four digits, then hours and minutes,
        // because the file's time changes from run to run.
        assertTrue(text(overlay, R.id.pr_date).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        activity.onBackPressed();
        // Back with the details open only removes them, and the activity keeps running.
        assertNull(activity.findViewById(R.id.prior_screen));
        assertFalse(activity.isFinishing());

        tap(listView, 1);
        activity.findViewById(R.id.pr_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.are_you_sure_to_delete),
                shadowOf(dialog).getMessage().toString());
        // The delete button only asks for confirmation; the file stays until the positive button
        // is pressed.
        assertTrue(beach.exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(beach.exists());
        // Confirming removes the file, drops its row and closes the details.
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Party", text(row(listView, 0), R.id.lcVideoTitle));
        assertNull(activity.findViewById(R.id.prior_screen));
    }

    @Test
    public void deviceVideoEditOpensToolScreenOnTheFile() throws Exception {
        MainActivity activity = StoreTestSupport.startMain();
        tap(list(activity, 2), 0);
        activity.findViewById(R.id.pr_edit).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(Editor.shown(activity) instanceof ToolFragment);
        // Row 0 is Party, so the editor is given that file's path.
        assertEquals(party.getPath(), Utils.m_strVideo);
        assertNull(activity.findViewById(R.id.prior_screen));
    }

    @Test
    public void deviceVideoPictureStartsPlayerForResultThatReturnsPositionAndValue() throws Exception {
        MainActivity activity = StoreTestSupport.startMain();
        tap(list(activity, 2), 1);
        activity.findViewById(R.id.pr_image).performClick();
        assertNull(activity.findViewById(R.id.prior_screen));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The picture button starts the local player for a result, with this request code, and
        // closes the details first.
        assertEquals(9004, started.requestCode);
        assertEquals(LocalVideoPlayerActivity.class.getName(), started.intent.getComponent().getClassName());

        // The player returns what it got, when the video ends and on back.
        for (int way = 0; way < 2; way++) {
            // Each pass builds a new player from the same intent; pass 0 ends the video, pass 1
            // presses back.
            LocalVideoPlayerActivity player = Robolectric.buildActivity(LocalVideoPlayerActivity.class,
                    started.intent).setup().get();
            ShadowVideoView video = video(player, R.id.video_view);
            assertEquals(Uri.fromFile(beach).toString(), video.getVideoURIString());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            if (way == 0) video.getOnCompletionListener().onCompletion(null);
            else player.onBackPressed();
            assertTrue(player.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
            // Both ways return RESULT_OK with position 1, the row tapped, and value 2.
            assertEquals(1, shadowOf(player).getResultIntent().getIntExtra("position", -1));
            assertEquals(2, shadowOf(player).getResultIntent().getIntExtra("value", -1));
        }
    }

    private static void chooseFromRowMenu(ListView listView, int position, String title) {
        // The row must be on screen for its menu to pop up.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        View menuButton = listView.getChildAt(position).findViewById(R.id.lcVideoMenu);
        assertEquals(View.VISIBLE, menuButton.getVisibility());
        menuButton.performClick();
        shadowOf(getMainLooper()).idle();
        // The content view is either the menu list itself or holds it under android.R.id.list, so
        // both layouts are handled.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = (ListView) (content instanceof ListView ? content : content.findViewById(android.R.id.list));
        ListAdapter items = menu.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
                // Clicks the first item whose title matches; the test fails if no item matches.
                menu.performItemClick(null, i, i);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        fail("no " + title + " in the row menu");
    }

    @Test
    public void rowMenuDeletesAndEdits() throws Exception {
        MainActivity activity = StoreTestSupport.startMain();
        ListView listView = list(activity, 2);
        chooseFromRowMenu(listView, 1, "Delete");
        // The file is gone right after the menu click, so this path deletes with no confirmation
        // dialog in between.
        assertFalse(beach.exists());
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Party", text(row(listView, 0), R.id.lcVideoTitle));

        // After the delete only Party is left, now at position 0.
        chooseFromRowMenu(listView, 0, "Edit");
        assertTrue(Editor.shown(activity) instanceof ToolFragment);
        assertEquals(party.getPath(), Utils.m_strVideo);
        assertTrue(party.exists());
    }

    @Test
    public void bundledVideosListThreeAndTapPlaysRawVideo1() throws Exception {
        MainActivity activity = StoreTestSupport.startMain();
        activity.findViewById(R.id.tab_app).performClick();
        ListView listView = list(activity, 3);
        // The bundled tab lists three videos; the second one's title is checked.
        assertEquals("Funny Baby", text(row(listView, 1), R.id.lcVideoTitle));
        tap(listView, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppVideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppVedioFragment.ACTION, intent.getAction());

        AppVideoPlayer player = Robolectric.buildActivity(AppVideoPlayer.class, intent).setup().get();
        // The third bundled row plays raw resource video1 from the app's own package.
        assertEquals("android.resource://taltetra.videoplayerplus/" + R.raw.video1,
                video(player, R.id.video_view).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(player, R.id.video_view).getCurrentVideoState());
    }

    private void serveFeed(final String rss) throws Exception {
        // Fixed loopback port 8080, matching the URLs in the feeds; creating the server throws if
        // the port is already in use.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                boolean feed = exchange.getRequestURI().getPath().equals("/feed.xml");
                byte[] body = feed ? rss.getBytes("UTF-8") : new byte[0];
                exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
                // Only /feed.xml gets 200 with the feed; any other path gets 404, and -1 tells the
                // server there is no body.
                exchange.sendResponseHeaders(feed ? 200 : 404, feed ? body.length : -1);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @Test
    public void streamingListsFeedItemsAndTapPlaysTheItemUrl() throws Exception {
        // Four items: Sea with link, enclosure and thumbnail; one with a title but no address; one
        // with an address but no title; Hills with title and link. Only Sea and Hills should be
        // listed.
        serveFeed("<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + "<channel><title>Clips</title><link>http://127.0.0.1:8080/</link>"
                + "<item><title>Sea</title><link>http://127.0.0.1:8080/sea.html</link>"
                + "<enclosure url=\"http://127.0.0.1:8080/sea.mp4\" type=\"video/mp4\"/>"
                + "<media:thumbnail url=\"http://127.0.0.1:8080/sea.png\"/></item>"
                + "<item><title>No address</title></item>"
                + "<item><link>http://127.0.0.1:8080/untitled.mp4</link></item>"
                + "<item><title>Hills</title><link>http://127.0.0.1:8080/hills.mp4</link></item>"
                + "</channel></rss>");
        MainActivity activity = StoreTestSupport.startMain();
        activity.findViewById(R.id.tab_streaming).performClick();
        ListView listView = list(activity, 2);
        assertEquals("Sea", text(row(listView, 0), R.id.lcVideoTitle));
        assertEquals("Hills", text(row(listView, 1), R.id.lcVideoTitle));
        // The thumbnail comes from the media:thumbnail element.
        assertEquals("http://127.0.0.1:8080/sea.png", StreamingFragment.videoDetails.get(0).getThumb());

        for (int i = 0; i < 2; i++) {
            tap(listView, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(StreamingVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
            StreamingVideoPlayerActivity player = Robolectric.buildActivity(StreamingVideoPlayerActivity.class,
                    intent).setup().get();
            // Sea plays its enclosure URL, not its page link, while Hills, which has no enclosure,
            // plays its link.
            assertEquals(i == 0 ? "http://127.0.0.1:8080/sea.mp4" : "http://127.0.0.1:8080/hills.mp4",
                    video(player, R.id.video_view).getVideoURIString());
        }
    }

    @Test
    public void streamingLeftWhileLoadingAddsNothingAndTheShownListGetsItsItemsOnceWhenDone() throws Exception {
        serveFeed("<rss><channel><item><title>Sea</title><link>http://127.0.0.1:8080/sea.mp4</link></item>"
                + "<item><title>Hills</title><link>http://127.0.0.1:8080/hills.mp4</link></item></channel></rss>");
        final List<Runnable> loads = new ArrayList<>();
        // AsyncTasks are queued in loads instead of run, so the test chooses when each feed load
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity activity = StoreTestSupport.startMain();
        // The first feed screen is left for the bundled one and then a new feed screen.
        for (int tab : new int[]{R.id.tab_streaming, R.id.tab_app, R.id.tab_streaming}) {
            activity.findViewById(tab).performClick();
            shadowOf(getMainLooper()).idle();
        }
        ListView listView = (ListView) activity.findViewById(R.id.list_view);
        // Runs every queued task, including the load started by the feed screen that was left.
        for (Runnable load : loads) load.run();
        // Nothing has reached the list until the main looper runs.
        assertEquals(0, listView.getAdapter().getCount());
        listView = list(activity, 2);
        assertEquals("Sea", text(row(listView, 0), R.id.lcVideoTitle));
        // Two items, not four, so only one of the two loads added its items.
        assertEquals(2, StreamingFragment.videoDetails.size());
    }

    @Test
    public void streamingWithoutNetworkSaysSo() throws Exception {
        MainActivity activity = StoreTestSupport.startMain();
        // A null active network means no connection, so the tab shows a toast and an empty list
        // instead of loading the feed.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        activity.findViewById(R.id.tab_streaming).performClick();
        ListView listView = list(activity, 0);
        assertEquals("Check Your Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listView.getAdapter().getCount());
    }

    @Test
    public void tutorialPlaysPromoAndReturnsOkWhenItEndsOrOnBack() {
        // Each pass builds a new tutorial; pass 0 ends the video, pass 1 presses back.
        for (int way = 0; way < 2; way++) {
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
            ShadowVideoView video = video(tutorial, R.id.videoview);
            assertEquals("android.resource://taltetra.videoplayerplus/" + R.raw.app_promo_video,
                    video.getVideoURIString());
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
            assertFalse(tutorial.isFinishing());
            if (way == 0) video.getOnCompletionListener().onCompletion(null);
            else tutorial.onBackPressed();
            assertTrue(tutorial.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        }
    }
}
