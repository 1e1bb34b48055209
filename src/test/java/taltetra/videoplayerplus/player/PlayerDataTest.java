/*
 * Robolectric tests that call data and helper code directly: the bookmark database, the YouTube
 * list adapter, the TextUtil helpers and the AppSetting singleton. Each test builds its inputs,
 * calls the code once or twice, and reads the result back through the same public calls instead of
 * looking at storage. Video objects come from the video helper, which fills only the fields a test
 * cares about. The settings test clears AppSetting's private static instance by reflection, so
 * getInstance must build a new object from what save stored.
 */
package taltetra.videoplayerplus.player;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mickey.videoeditor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.player.adapter.YouTubeVideoListAdapter;
import taltetra.videoplayerplus.player.database.LocalDatabaseHandler;
import taltetra.videoplayerplus.player.javafiles.Video;
import taltetra.videoplayerplus.utils.TextUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Public calls no screen reaches yet, each checked by a direct call. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDataTest {

    /**
     * Sets each field through its setter and passes nulls on unchanged, so bookmark videos carry
     * no duration and adapter rows carry no path or thumb.
     */
    private static Video video(String id, String title, String path, String thumb, String duration) {
        Video video = new Video();
        video.setId(id);
        video.setTitle(title);
        video.setPath(path);
        video.setThumb(thumb);
        video.setDuration(duration);
        return video;
    }

    @Test
    public void bookmarksAreKeptOnceAndListedByWhetherTheIdIsAnInteger() {
        LocalDatabaseHandler db = new LocalDatabaseHandler(RuntimeEnvironment.getApplication());
        db.bookMarkVideo(video("42", "Clip", "http://127.0.0.1/42", "42.png", null));
        // Same id "42" with a different title, path and thumb; the checks below still see "Clip",
        // "/42" and "42.png", so a repeated id neither adds a row nor replaces the first one.
        db.bookMarkVideo(video("42", "Clip again", "http://127.0.0.1/42b", "42b.png", null));
        db.bookMarkVideo(video("abc", "Walk", "/videos/walk.mp4", "walk.png", null));
        assertTrue(db.isPresent("42"));
        assertFalse(db.isPresent("43"));

        // "42" parses as an integer and lands in this list, while "abc" does not, so each list
        // holds exactly one of the two stored bookmarks.
        List<Video> integerIds = db.getAllBookmarkVideo();
        assertEquals(1, integerIds.size());
        assertEquals("Clip", integerIds.get(0).getTitle());
        assertEquals("http://127.0.0.1/42", integerIds.get(0).getPath());
        assertEquals("42.png", integerIds.get(0).getThumb());
        List<Video> otherIds = db.getAllYoutubeBookmarkVideo();
        assertEquals(1, otherIds.size());
        assertEquals("abc", otherIds.get(0).getId());
        assertEquals("walk.png", otherIds.get(0).getThumb());

        // Deleting by id clears isPresent and the integer list but leaves the other bookmark,
        // "abc", in place.
        db.deleteVideo("42");
        assertFalse(db.isPresent("42"));
        assertTrue(db.getAllBookmarkVideo().isEmpty());
        assertTrue(db.isPresent("abc"));
    }

    @Test
    public void youTubeRowsShowTitleAndDurationAndABadDurationLeavesTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first row's title has spaces around it and its duration is 3725 seconds; the second
        // row's duration "n/a" cannot be read as a number.
        YouTubeVideoListAdapter adapter = new YouTubeVideoListAdapter(activity, Arrays.asList(
                video("1", "  Intro ", null, null, "3725"),
                video("2", "Broken", null, null, "n/a")));
        ListView parent = new ListView(activity);
        View row = adapter.getView(0, null, parent);
        assertEquals("Intro", ((TextView) row.findViewById(R.id.movie_title)).getText().toString());
        // 3725 s is 1 hour (3600) plus 2 minutes (120) plus 5 seconds, written with no zero
        // padding and the "hh :", "mm :", "ss" markers.
        assertEquals("1hh :2mm :5ss", ((TextView) row.findViewById(R.id.movie_duration)).getText().toString());

        // Passing the row back as the convert view must return that same view, so the adapter
        // reuses it instead of inflating a new one.
        assertTrue(row == adapter.getView(1, row, parent));
        assertEquals("Broken", ((TextView) row.findViewById(R.id.movie_title)).getText().toString());
        // The title changes but the unreadable duration leaves the text from the first row, so a
        // bad value is skipped rather than shown or cleared.
        assertEquals("1hh :2mm :5ss", ((TextView) row.findViewById(R.id.movie_duration)).getText().toString());
    }

    @Test
    public void textUtilRules() {
        // Space, quote and braces are escaped, "é" becomes its two UTF-8 bytes, and "/" and "~"
        // are kept as they are.
        assertEquals("a%20b/%C3%A9%22%7B%7D~", TextUtil.stringByAddingPercentEscapesUsingEncoding("a b/\u00e9\"{}~"));
        // Only the digits are kept, in their order, so "+1 (555) 12" gives "155512" and a string
        // with no digits gives "".
        assertEquals("155512", TextUtil.getNumberFromString("+1 (555) 12"));
        assertEquals("", TextUtil.getNumberFromString("none"));
        // The part before the first dot is kept and the later dots are dropped; an empty whole
        // part becomes "0" and a missing fraction becomes "00".
        assertArrayEquals(new String[]{"1", "23"}, TextUtil.splitDouble("1.2.3"));
        assertArrayEquals(new String[]{"0", "5"}, TextUtil.splitDouble(".5"));
        assertArrayEquals(new String[]{"7", "00"}, TextUtil.splitDouble("7"));
        assertTrue(TextUtil.isValidEmailAddress("someone@example.com"));
        assertFalse(TextUtil.isValidEmailAddress("someone at example"));

        // Each layout gives back its own hidden leaves only.
        for (int leaves = 1; leaves <= 2; leaves++) {
            LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
            for (int i = 0; i < leaves; i++) layout.addView(new TextView(layout.getContext()));
            // The result holds one entry per TextView leaf, with alpha set to 0, and nothing from
            // any other layout.
            List<View> hidden = TextUtil.override2Alpha(layout.getContext(), layout);
            assertEquals(leaves, hidden.size());
            assertEquals(0f, hidden.get(0).getAlpha(), 0f);
        }
    }

    @Test
    public void appSettingIsSavedAndReadBack() throws Exception {
        // The one instance outlives a test's application: start and end without it.
        Field instance = AppSetting.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the instance here makes the next getInstance build a new object, instead of one
        // left over from another test.
        instance.set(null, null);
        try {
            AppSetting setting = AppSetting.getInstance();
            setting.screen = MainActivity.Screen.OTHER2;
            setting.dateFormat = "dd.MM.yyyy";
            setting.mRating = 4.5f;
            setting.holaActivate = true;
            // Values must be written out here, because the next instance is built from storage,
            // not from this object.
            setting.save();

            instance.set(null, null);
            AppSetting read = AppSetting.getInstance();
            // A different object with equal values shows each field was stored and read back, not
            // kept in memory.
            assertTrue(read != setting);
            assertEquals(MainActivity.Screen.OTHER2, read.screen);
            assertEquals("dd.MM.yyyy", read.dateFormat);
            assertEquals(4.5f, read.mRating, 0f);
            assertTrue(read.holaActivate);
        } finally {
            // Runs even when a check fails, so later tests never get this test's instance.
            instance.set(null, null);
        }
    }
}
