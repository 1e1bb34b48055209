package taltetra.videoplayerplus.videoeditor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.mickey.videoeditor.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import taltetra.videoplayerplus.FakeProvider;
import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.managers.UserManager;
import taltetra.videoplayerplus.videoeditor.Fragment.MainFragment;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the editor tests share: the input video, the app's start, waiting, ffprobe, clean-up; as a
 * base class, the clip and the started app with the views of the screen on show.
 */
public abstract class Editor {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity activity;
    File in;

    @Before
    public void prepare() throws Exception {
        // Runs before anything is made, so the snapshot of the output folder excludes the test's
        // own files.
        before();
        in = video(tmp.getRoot());
    }

    @After
    public void cleanUp() throws Exception {
        after();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is assigned.
        return (T) shown(activity).getView().findViewById(id);
    }

    /** Clicks the view and returns the fragment then on show. */
    Fragment click(int id) {
        // settle lets the fragment transaction and layout that the click posts run before the
        // fragment is looked up.
        view(id).performClick();
        settle();
        return shown(activity);
    }

    public static final File OUT = new File(Utils.OUT_FOLDER_PATH);
    static final File DB = new File(OUT, "data.db");
    static List<File> made;
    static byte[] db;
    static boolean hadOut, hadSdcard;

    /** Run before each test: notes what the output folder holds, to remove only what the test makes. */
    public static void before() throws Exception {
        hadSdcard = OUT.getParentFile().exists();
        hadOut = OUT.exists();
        String[] names = OUT.list();
        made = new ArrayList<File>();
        // The name made stands for the files present before the test. after() deletes every other
        // file in the folder.
        for (String n : names == null ? new String[0] : names) made.add(new File(OUT, n));
        db = DB.exists() ? Files.readAllBytes(DB.toPath()) : null;
    }

    /** Run after each test: removes the files it made, puts data.db back, relocks the tools. */
    public static void after() throws Exception {
        // UserManager is a singleton that outlives the test, so the tools are locked again here.
        UserManager.get().subscriber = false;
        // File.delete fails on a folder that is not empty, so a non-empty subfolder the test made
        // stays.
        for (File f : list(OUT)) if (!made.contains(f)) f.delete();
        if (db != null) Files.write(DB.toPath(), db);
        if (!hadOut) OUT.delete();
        if (!hadSdcard) OUT.getParentFile().delete();
    }

    static List<File> list(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<File>() : Arrays.asList(files);
    }

    /** Runs a command (ffmpeg, ffprobe) and gives its output; fails the test if it fails. */
    public static String run(String... cmd) throws Exception {
        // stderr is merged into stdout, so one read drains both and the tool cannot block on a
        // full error pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing stdin gives end of input to a tool that reads it, such as ffmpeg, instead of
        // leaving it waiting.
        p.getOutputStream().close();
        // The output is read fully before waitFor. Otherwise a tool filling the pipe would never
        // exit.
        String out = new String(readAll(p.getInputStream()));
        assertTrue(out, p.waitFor() == 0);
        return out;
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /**
     * A 4 s 320x240 clip at 10 fps, a key frame every second, with a 440 Hz sound; its frame at 1 s
     * is what the retriever gives for it, as a device's decoder would.
     */
    public static File video(File dir) throws Exception {
        File mp4 = new File(dir, "in.mp4"), png = new File(dir, "frame.png");
        // 40 frames at 10 fps over 4 s. With -g 10 a key frame falls every 10 frames, that is
        // every second. -shortest ends at the shorter of video and sound.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=4",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-g", "10", "-c:a", "aac", "-shortest", mp4.getPath());
        // -ss before -i seeks the input, so the frame grabbed is the one at 1 s.
        run("ffmpeg", "-v", "error", "-y", "-ss", "1", "-i", mp4.getPath(), "-frames:v", "1", png.getPath());
        Bitmap frame = BitmapFactory.decodeFile(png.getPath());
        // The shadow retriever answers only for exact registered times, so the frame is registered
        // under each time the app may ask for.
        for (long t : new long[]{-1, 0, 1}) ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), t, frame);
        // In ms, matching the 4 s clip.
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        return mp4;
    }

    /** The player reports the clip prepared, with its length, as a device's player would. */
    public static void prepared(VideoView view, String path, int ms) throws Exception {
        // MediaInfo takes the duration and a preparation delay of 0, so prepare() returns at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        shadowOf(view).setDuration(ms);
        // The shadow VideoView never prepares by itself, so its listener is called by hand.
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
    }

    /** Metadata for whatever Utils names a saved file (a name per second) in the next two minutes. */
    public static void savedLength(String ext, String ms) {
        // The names have one-second granularity. Covering 2 s before to 119 s after means a file
        // saved at any second of that window has its metadata, e.g. 20240101_120005.mp3 for
        // 12:00:05.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
        long now = System.currentTimeMillis();
        for (int s = -2; s < 120; s++) {
            String name = String.format("%s/%s.%s", Utils.OUT_FOLDER_PATH, f.format(new Date(now + s * 1000L)), ext);
            ShadowMediaMetadataRetriever.addMetadata(name, MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        }
    }

    /**
     * The device's media store, as it serves an app of the editor's (legacy) target: it takes the
     * saved videos the app adds and answers a picked video's path.
     */
    public static class Media extends FakeProvider {
        public static final Uri PICKED = Uri.parse("content://media/external/video/media/7");
        public static String picked;
        public static List<ContentValues> added = new ArrayList<ContentValues>();

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // A null projection gets a single "_data" column, the path column the picked-video
            // query reads.
            MatrixCursor cursor = new MatrixCursor(columns == null ? new String[]{"_data"} : columns);
            // Only PICKED has a row. Any other query gets an empty cursor.
            if (uri.equals(PICKED)) cursor.addRow(new Object[]{picked});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            // The ids run 1, 2, 3… in insert order. start() clears the static list, so each test
            // begins at 1.
            return ContentUris.withAppendedId(uri, added.size());
        }
    }

    public static MainActivity start() {
        Media.added.clear();
        // The provider is registered under the "media" authority before the activity is built, so
        // the app's first query reaches it.
        Robolectric.setupContentProvider(Media.class, "media");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The editor tab, then the tool screen on the clip, as a picked video opens it. */
    public static MainFragment editor(MainActivity activity) {
        activity.findViewById(R.id.tab_editor).performClick();
        settle();
        return (MainFragment) MainActivity.m_fragment;
    }

    public static void tool(MainActivity activity, File video) {
        editor(activity).gotoWork(video.getPath());
        settle();
    }

    public static Fragment shown(MainActivity activity) {
        // A committed transaction is applied only later on the main thread. Executing it first
        // makes the lookup see the current fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs what is due on the main thread, posts and a few frames of layout included. */
    public static void settle() {
        // Five separate 100 ms idles, 500 ms in all, so work that a layout pass posts also gets
        // run.
        for (int i = 0; i < 5; i++) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Whether a running thread is inside a class whose name starts with the given one. */
    public static boolean polling(String name) {
        // Every live thread is checked, the caller included.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack) if (e.getClassName().startsWith(name)) return true;
        return false;
    }

    /** Idles the main thread until the condition holds, at most 60 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // A wall-clock limit: background work such as ffmpeg runs in real time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to progress between the 50 ms looper
            // steps.
            Thread.sleep(20);
        }
        settle();
    }

    /** ffprobe's values for the given entries, e.g. "stream=width,height", one "key=value" a line. */
    public static String probe(String path, String entries) throws Exception {
        // -count_frames decodes every frame, so nb_read_frames is filled in. nw=1 drops the
        // section wrappers, leaving bare key=value lines.
        return run("ffprobe", "-v", "error", "-count_frames", "-show_entries", entries, "-of", "default=nw=1", path);
    }

    /** The length of the shortest stream, in seconds. */
    public static double seconds(String path) throws Exception {
        double min = Double.MAX_VALUE;
        // Empty output or a "duration=N/A" line throws when parsed, failing the test.
        for (String line : probe(path, "stream=duration").split("\n")) {
            min = Math.min(min, Double.parseDouble(line.substring("duration=".length())));
        }
        return min;
    }

    /** A finger moved from (x0, y0) to (x1, y1) on the view, in its own coordinates. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // One down event, four moves at quarter steps, then an up. From 0 to 100, the moves land
        // at 25, 50, 75 and 100, 1 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
