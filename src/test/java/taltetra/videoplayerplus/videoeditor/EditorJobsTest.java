package taltetra.videoplayerplus.videoeditor;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.managers.UserManager;
import taltetra.videoplayerplus.videoeditor.Crop.CropImageView;
import taltetra.videoplayerplus.videoeditor.Fragment.CaptureFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.CropFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.GifFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.ResizeFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.RotateFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.SoundFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.SpeedFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.ToolFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.TrimFragment;
import taltetra.videoplayerplus.videoeditor.Utils.ContentInfo;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each tool of the editor on a real clip: the screen opens from the tool screen, its bottom bar
 * runs the real ffmpeg, and the result, saved by Utils into the gallery list and data.db, is what
 * ffprobe finds; then the tool screen is back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest extends Editor {

    @Before
    public void setUp() throws Exception {
        activity = Editor.start();
        Editor.tool(activity, in);
        UserManager.get().subscriber = true;
    }

    /** The bar's thumbs moved to lo and hi (0..100) by touch. */
    void range(double lo, double hi) {
        View bar = view(R.id.rangeSeekBar);
        float r = 12 * bar.getResources().getDisplayMetrics().density, span = bar.getWidth() - 2 * r;
        float y = bar.getHeight() / 2f;
        Editor.drag(bar, r, y, r + (float) (lo + 0.3) / 100 * span, y);
        Editor.drag(bar, r + span, y, r + (float) (hi + 0.3) / 100 * span, y);
    }

    void prepared() throws Exception {
        Editor.prepared((VideoView) view(R.id.videoView), in.getPath(), 4000);
    }

    /** The bottom bar's job to its end; gives the file it added to the list (and data.db). */
    String run(final List<ContentInfo> list) throws Exception {
        return run(list, java.util.Locale.getDefault());
    }

    /** The same, its command made in the given locale. */
    String run(final List<ContentInfo> list, java.util.Locale locale) throws Exception {
        final int n = list.size();
        java.util.Locale was = java.util.Locale.getDefault();
        java.util.Locale.setDefault(locale);
        view(R.id.lay_bottom).performClick();
        java.util.Locale.setDefault(was);
        Editor.await(() -> Editor.shown(activity) instanceof ToolFragment && list.size() == n + 1);
        String file = list.get(n).strFile;
        assertTrue(new File(file).length() > 0);
        assertTrue(new String(Files.readAllBytes(Editor.DB.toPath())).contains(file));
        return file;
    }

    @Test
    public void trimCopiesTheRangeOfTheBar() throws Exception {
        assertTrue(click(R.id.btn_trim) instanceof TrimFragment);
        prepared();
        range(25, 75);
        String out = run(Utils.m_videos);
        assertEquals(2.0, Editor.seconds(out), 0.25);
        assertEquals("codec_type=video\ncodec_type=audio\n", Editor.probe(out, "stream=codec_type"));
    }

    @Test
    public void resizeKeepsTheRatioAndRefusesZero() throws Exception {
        assertTrue(click(R.id.btn_resize) instanceof ResizeFragment);
        EditText width = view(R.id.txtWidth), height = view(R.id.txtHeight);
        assertEquals("320x240", width.getText() + "x" + height.getText());

        width.setText("0");
        width.onEditorAction(EditorInfo.IME_ACTION_DONE);
        view(R.id.lay_bottom).performClick();
        Thread.sleep(1000);
        Editor.settle();
        assertTrue(Editor.shown(activity) instanceof ResizeFragment);
        assertFalse(new File(Utils.getTempVideoName()).exists());

        width.setText("160");
        width.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("120", height.getText().toString());
        String out = run(Utils.m_videos);
        assertEquals("width=160\nheight=120\n", Editor.probe(out, "stream=width,height"));
    }

    /** The bottom bar's job, failing: the tool screen is back, nothing is saved, the working video stays. */
    void failed() throws Exception {
        String video = Utils.m_strVideo;
        int n = Utils.m_videos.size() + Utils.m_images.size() + Utils.m_gifs.size();
        view(R.id.lay_bottom).performClick();
        Editor.await(() -> Editor.shown(activity) instanceof ToolFragment);
        assertEquals(video, Utils.m_strVideo);
        assertEquals(n, Utils.m_videos.size() + Utils.m_images.size() + Utils.m_gifs.size());
    }

    void width(String w) {
        EditText width = view(R.id.txtWidth);
        width.setText(w);
        width.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void failedRunsSaveNothingAndTheNextRunWorks() throws Exception {
        click(R.id.btn_resize);
        width("160");
        run(Utils.m_videos);
        click(R.id.btn_resize);
        width("161");
        failed();
        click(R.id.btn_resize);
        width("160");
        String out = run(Utils.m_videos);
        // An odd width failed; the next run works. Then the working video is damaged: each job fails.
        Files.write(new File(out).toPath(), new byte[100]);
        for (int id : new int[]{R.id.btn_crop, R.id.btn_rotate, R.id.btn_trim, R.id.btn_gif, R.id.btn_capture}) {
            click(id);
            if (id == R.id.btn_rotate) view(R.id.btn_left).performClick();
            failed();
        }
    }

    @Test
    public void commandsKeepTheirNumbersInAnyLocale() throws Exception {
        click(R.id.btn_speed);
        ((SeekBar) view(R.id.seekBar)).setProgress(100);
        // 6.0X with a decimal comma; the crop and resize numbers with Arabic digits.
        String fast = run(Utils.m_videos, java.util.Locale.GERMANY), ref = new File(tmp.getRoot(), "ref.mp4").getPath();
        Editor.run("ffmpeg", "-v", "error", "-i", in.getPath(), "-q:v", "8", "-vf", "setpts=PTS/6", "-an", ref);
        assertEquals(Editor.seconds(ref), Editor.seconds(fast), 0.01);
        java.util.Locale arabic = java.util.Locale.forLanguageTag("ar");
        click(R.id.btn_crop);
        assertEquals("width=320\nheight=240\n", Editor.probe(run(Utils.m_videos, arabic), "stream=width,height"));
        click(R.id.btn_resize);
        width("160");
        assertEquals("width=160\nheight=120\n", Editor.probe(run(Utils.m_videos, arabic), "stream=width,height"));
        Editor.tool(activity, in);
        click(R.id.btn_trim);
        prepared();
        range(25, 75);
        assertEquals(2.0, Editor.seconds(run(Utils.m_videos, arabic)), 0.25);
    }

    @Test
    public void systemBackEndsTheRangeScreensPolling() throws Exception {
        for (int id : new int[]{R.id.btn_trim, R.id.btn_sound, R.id.btn_gif}) {
            Editor.tool(activity, in);
            click(id);
            prepared();
            activity.onBackPressed();
            Editor.await(() -> !Editor.polling("taltetra.videoplayerplus.videoeditor.Fragment."));
        }
    }

    @Test
    public void cropCutsTheRectangleDraggedOnTheFrame() throws Exception {
        assertTrue(click(R.id.btn_crop) instanceof CropFragment);
        CropImageView crop = view(R.id.CropWindow);
        assertEquals(new Rect(0, 0, 320, 240), crop.getCropRect());
        float s = Math.min(crop.getWidth() / 320f, crop.getHeight() / 240f);
        float x = (crop.getWidth() - 320 * s) / 2, y = (crop.getHeight() - 240 * s) / 2;
        Editor.drag(crop, x, y, x + 80 * s, y + 60 * s);
        Rect rect = crop.getCropRect();
        assertEquals(80, rect.left, 2);
        assertEquals(60, rect.top, 2);
        assertEquals(320, rect.right, 2);
        String out = run(Utils.m_videos);
        assertEquals("width=" + rect.width() + "\nheight=" + rect.height() + "\n",
                Editor.probe(out, "stream=width,height"));
    }

    @Test
    public void rotateTurnsAQuarterOrAHalfAndAFullTurnRunsNothing() throws Exception {
        assertTrue(click(R.id.btn_rotate) instanceof RotateFragment);
        for (int i = 0; i < 4; i++) view(R.id.btn_left).performClick();
        view(R.id.lay_bottom).performClick();
        Editor.settle();
        assertTrue(Editor.shown(activity) instanceof ToolFragment);
        assertFalse(new File(Utils.getTempVideoName()).exists());

        click(R.id.btn_rotate);
        view(R.id.btn_left).performClick();
        view(R.id.btn_left).performClick();
        String half = run(Utils.m_videos), turned = new File(tmp.getRoot(), "turned.mp4").getPath();
        Editor.run("ffmpeg", "-v", "error", "-i", in.getPath(), "-q:v", "8", "-vf", "transpose=1,transpose=1",
                "-c:a", "copy", turned);
        assertEquals(firstFrameMd5(turned), firstFrameMd5(half));

        click(R.id.btn_rotate);
        view(R.id.btn_right).performClick();
        String out = run(Utils.m_videos);
        assertEquals("width=240\nheight=320\n", Editor.probe(out, "stream=width,height"));
        assertEquals("", Editor.probe(out, "stream_side_data=rotation"));
    }

    static String firstFrameMd5(String video) throws Exception {
        return Editor.run("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-f", "md5", "-");
    }

    @Test
    public void captureSavesTheFrameAtTheBarsTime() throws Exception {
        assertTrue(click(R.id.btn_capture) instanceof CaptureFragment);
        SeekBar bar = view(R.id.progress_play);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
        String out = run(Utils.m_images);
        assertTrue(out.endsWith(".jpg"));
        assertEquals("codec_name=mjpeg\nwidth=320\nheight=240\n",
                Editor.probe(out, "stream=codec_name,width,height"));
    }

    @Test
    public void speedSetsThePtsFromTheBar() throws Exception {
        assertTrue(click(R.id.btn_speed) instanceof SpeedFragment);
        ((SeekBar) view(R.id.seekBar)).setProgress(60);
        assertEquals("2.0X", ((TextView) view(R.id.txtSpeed)).getText().toString());
        String out = run(Utils.m_videos);
        assertEquals(2.0, Editor.seconds(out), 0.25);
        assertEquals("codec_type=video\n", Editor.probe(out, "stream=codec_type"));
    }

    @Test
    public void soundKeepsTheRangesAudio() throws Exception {
        assertTrue(click(R.id.btn_sound) instanceof SoundFragment);
        prepared();
        range(25, 75);
        Editor.savedLength("mp3", "2000");
        String out = run(Utils.m_audios);
        ContentInfo saved = Utils.m_audios.get(Utils.m_audios.size() - 1);
        assertEquals("audio 00:02", saved.strThumb + " " + saved.strDuration);
        assertEquals("codec_type=audio\n", Editor.probe(out, "stream=codec_type"));
        assertEquals(2.0, Editor.seconds(out), 0.25);
    }

    @Test
    public void soundWithoutAReadableLengthIsStillListed() throws Exception {
        click(R.id.btn_sound);
        prepared();
        run(Utils.m_audios);
        assertEquals("", Utils.m_audios.get(Utils.m_audios.size() - 1).strDuration);
    }

    @Test
    public void gifEncodesTheRangesFramesLoopingAtTenPerSecond() throws Exception {
        assertTrue(click(R.id.btn_gif) instanceof GifFragment);
        prepared();
        range(25, 50);
        String out = run(Utils.m_gifs);
        String probe = Editor.probe(out, "stream=codec_name,width,height,nb_read_frames");
        assertTrue(probe, probe.startsWith("codec_name=gif\nwidth=320\nheight=240\nnb_read_frames="));
        int frames = Integer.parseInt(probe.replaceAll("(?s).*nb_read_frames=(\\d+).*", "$1"));
        assertEquals(10, frames, 1);
        assertEquals(frames / 10.0, Editor.seconds(out), 0.01);
        String bytes = new String(Files.readAllBytes(new File(out).toPath()), "ISO-8859-1");
        assertTrue(bytes.contains("NETSCAPE2.0\u0003\u0001\u0000\u0000"));
        assertFalse(new File(Utils.OUT_FOLDER_PATH, "temp001.jpg").exists());
    }
}
