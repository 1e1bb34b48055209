/*
 * Robolectric tests that drive the editor's screens by clicks and check which fragment ends up
 * shown, which intents are started, and what the output files and data file hold afterwards. Each
 * test starts the activity and reaches a screen through helpers inherited from Editor. It then
 * asserts on Robolectric shadows of the activity, views and dialogs. works() seeds the output
 * folder and data file before the app starts, so the gallery has one entry of each kind. row()
 * taps a list entry and settles, so the resulting screen change or dialog can be checked at once.
 */
package taltetra.videoplayerplus.videoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.StoreActivity;
import taltetra.videoplayerplus.store.managers.UserManager;
import taltetra.videoplayerplus.videoeditor.Fragment.CaptureFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.GalleryFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.PlayerFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.PlayerGifFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.TextFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.ToolFragment;
import taltetra.videoplayerplus.videoeditor.Fragment.TrimFragment;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's screens without ffmpeg: home, tool screen and its lock, text, gallery. */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest extends Editor {

    /**
     * Unwraps a share: the started intent must be a chooser, and the intent inside it must be
     * ACTION_SEND, which is returned so the caller can check its type and stream.
     */
    static Intent sent(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void homeStartsCameraAndGalleryAndOpensThePickedVideo() throws Exception {
        activity = Editor.start();
        Editor.editor(activity);
        ShadowActivity shadow = shadowOf(activity);
        view(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // Action and request code are joined into one string so a single assertion reports both;
        // the camera uses request code 100.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE + " 100", camera.intent.getAction() + " " + camera.requestCode);
        view(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK + " video/* 100", inner.getAction() + " " + inner.getType() + " " + pick.requestCode);

        // Before Editor.Media.picked is set, an OK result with this content uri must leave the
        // tool screen unopened.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
        Editor.settle();
        assertFalse(Editor.shown(activity) instanceof ToolFragment);
        // Once Editor.Media.picked names the input file, the same result with Editor.Media.PICKED
        // must open the tool screen with that file loaded in the VideoView.
        Editor.Media.picked = in.getPath();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Editor.Media.PICKED));
        Editor.settle();
        assertTrue(Editor.shown(activity) instanceof ToolFragment);
        assertEquals(in.getPath(), shadowOf((VideoView) view(R.id.videoView)).getVideoPath());

        // Back returns to the home screen, where the list button opens the gallery.
        click(R.id.btn_back);
        assertTrue(click(R.id.btn_list) instanceof GalleryFragment);
    }

    @Test
    public void toolPlaysSeeksSharesAndLocksAllButTrimAndCapture() throws Exception {
        activity = Editor.start();
        Editor.tool(activity, in);
        VideoView video = view(R.id.videoView);
        // The play button toggles: the first click starts playback and the second pauses it.
        view(R.id.btn_play).performClick();
        assertTrue(video.isPlaying());
        view(R.id.btn_play).performClick();
        assertFalse(video.isPlaying());
        SeekBar bar = view(R.id.progress_play);
        // Calls the bar's listener directly, as a user drag would (fromUser true). The VideoView
        // must end at position 1500, so bar progress maps one to one onto milliseconds.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1500, true);
        assertEquals(1500, video.getCurrentPosition());

        view(R.id.btn_share).performClick();
        Intent send = sent(shadowOf(activity).getNextStartedActivity());
        assertEquals("video/* " + Uri.fromFile(in), send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Each row holds a gated tool's button, its _img_ view and its _pad_ view; the text tool
        // has only its button, so its visibility checks are skipped.
        int[][] locked = {{R.id.btn_resize, R.id._img_resize, R.id._pad_resize}, {R.id.btn_crop, R.id._img_crop, R.id._pad_crop},
                {R.id.btn_rotate, R.id._img_rotate, R.id._pad_rotate}, {R.id.btn_speed, R.id._img_speed, R.id._pad_speed},
                {R.id.btn_sound, R.id._img_sound, R.id._pad_sound}, {R.id.btn_gif, R.id._img_gif, R.id._pad_gif}, {R.id.btn_text}};
        // Keeps the last store launch so a result can be delivered to it after the loop.
        ShadowActivity.IntentForResult store = null;
        for (int[] tool : locked) {
            if (tool.length > 1) {
                // Without a subscription the _img_ view is gone and the _pad_ view is shown.
                assertEquals(View.GONE, view(tool[1]).getVisibility());
                assertEquals(View.VISIBLE, view(tool[2]).getVisibility());
            }
            // A gated tool keeps the tool screen and starts StoreActivity for a result instead of
            // opening.
            assertTrue(click(tool[0]) instanceof ToolFragment);
            store = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(StoreActivity.class.getName(), store.intent.getComponent().getClassName());
            // Only the low 16 bits are compared, because a fragment's startActivityForResult packs
            // the fragment's index into the upper bits; 9000 is the code the fragment asked for.
            assertEquals(9000, store.requestCode & 0xffff);
        }
        // Back from the store, the tool screen reads the gate again.
        UserManager.get().subscriber = true;
        // The result is RESULT_CANCELED with no data, so the refresh that follows depends only on
        // the subscriber flag set just before.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        Editor.settle();
        assertEquals(View.VISIBLE, view(R.id._img_gif).getVisibility());
        assertEquals(View.GONE, view(R.id._pad_gif).getVisibility());
        // Trim and capture are not in the gated list; here each opens its own fragment.
        assertTrue(click(R.id.btn_trim) instanceof TrimFragment);
        assertTrue(click(R.id.btn_back) instanceof ToolFragment);
        assertTrue(click(R.id.btn_capture) instanceof CaptureFragment);
    }

    @Test
    public void textOpensAndGoesBack() throws Exception {
        activity = Editor.start();
        Editor.tool(activity, in);
        // Text is gated, so the subscriber flag is set first to open TextFragment instead of the
        // store.
        UserManager.get().subscriber = true;
        assertTrue(click(R.id.btn_text) instanceof TextFragment);
        assertTrue(click(R.id.btn_back) instanceof ToolFragment);
    }

    /** One saved work of each kind, as the tools leave them, written before the app starts. */
    File[] works() throws Exception {
        File video = new File(Editor.OUT, "screens_video.mp4"), image = new File(Editor.OUT, "screens_image.jpg");
        File sound = new File(Editor.OUT, "screens_sound.mp3"), gif = new File(Editor.OUT, "screens_gif.gif");
        Editor.OUT.mkdirs();
        Files.copy(in.toPath(), video.toPath());
        // The image is the first frame; the sound is the audio stream copied into an mp4 container
        // (forced by -f despite the .mp3 name); the gif is the first second.
        Editor.run("ffmpeg", "-v", "error", "-i", in.getPath(), "-frames:v", "1", image.getPath());
        Editor.run("ffmpeg", "-v", "error", "-i", in.getPath(), "-vn", "-c:a", "copy", "-f", "mp4", sound.getPath());
        Editor.run("ffmpeg", "-v", "error", "-i", in.getPath(), "-t", "1", gif.getPath());
        // Each entry is file&date&duration-or-size&thumb. The lines are ordered videos, sounds,
        // images, gifs, so the sound entry sits on line index 1, with "audio" as its thumb.
        String t = "&01/02/2024 10:00:00&";
        Files.write(Editor.DB.toPath(), (video + t + "00:04&" + image + "\n" + sound + t + "00:04&audio\n"
                + image + t + "10Kb&" + image + "\n" + gif + t + "20Kb&" + image + "\n").getBytes());
        return new File[]{video, image, sound, gif};
    }

    @Test
    public void galleryShowsSharesRemovesAndPlays() throws Exception {
        // The works are written before start so the gallery lists them when it opens.
        File[] works = works();
        activity = Editor.start();
        Editor.editor(activity);
        assertTrue(click(R.id.btn_list) instanceof GalleryFragment);

        String[] titles = {"Video List", "Image List", "Sound List", "GIF List"};
        int[] tabs = {R.id.tab_video, R.id.tab_image, R.id.tab_audio, R.id.tab_gif};
        // Each tab sets its title and lists exactly the one work of its kind.
        for (int i = 0; i < 4; i++) {
            click(tabs[i]);
            assertEquals(titles[i], ((TextView) view(R.id.txt_title)).getText().toString());
            assertEquals(1, ((ListView) view(R.id.listVieo)).getAdapter().getCount());
        }

        click(R.id.tab_image);
        // In share mode the title changes, and tapping a row shares that file instead of opening
        // it.
        click(R.id.btn_share);
        assertEquals("Image Share", ((TextView) view(R.id.txt_title)).getText().toString());
        row(0);
        Intent send = sent(shadowOf(activity).getNextStartedActivity());
        assertEquals(Uri.fromFile(works[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.btn_cancel);
        click(R.id.tab_audio);
        // In remove mode a tap asks first; the file must survive until the positive button is
        // pressed.
        click(R.id.btn_remove);
        row(0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(works[2].exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.settle();
        assertFalse(works[2].exists());
        assertEquals(0, ((ListView) view(R.id.listVieo)).getAdapter().getCount());
        // The sound line becomes empty once its only entry is removed.
        assertEquals("", Files.readAllLines(Editor.DB.toPath()).get(1));

        click(R.id.btn_cancel);
        click(R.id.tab_video);
        // In plain mode a video row opens PlayerFragment with that file in the VideoView.
        row(0);
        assertTrue(Editor.shown(activity) instanceof PlayerFragment);
        assertEquals(works[0].getPath(), shadowOf((VideoView) view(R.id.videoView)).getVideoPath());
        click(R.id.btn_back);
        click(R.id.tab_gif);
        row(0);
        assertTrue(Editor.shown(activity) instanceof PlayerGifFragment);
        assertTrue(shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL().data.contains(works[3].getPath()));
        assertTrue(shadowOf((WebView) view(R.id.webView)).getLastLoadDataWithBaseURL().baseUrl.startsWith("file:///"));
    }

    /** Whether a thread of one of the class's inner runnables is still running. */
    static boolean polling(Class<?> c) throws Exception {
        // The pause gives the threads time to start or end before the check; appending "$" limits
        // the check to classes nested in c.
        Thread.sleep(300);
        return Editor.polling(c.getName() + "$");
    }

    @Test
    public void toolAndPlayerStopPollingAndSwapNoMoreOnceLeft() throws Exception {
        File video = works()[0];
        activity = Editor.start();
        Editor.tool(activity, in);
        Editor.prepared((VideoView) view(R.id.videoView), in.getPath(), 4000);
        assertTrue(polling(ToolFragment.class));
        // Leaving the tool screen must stop its polling threads.
        activity.onBackPressed();
        Editor.settle();
        assertFalse(polling(ToolFragment.class));

        Editor.editor(activity);
        click(R.id.btn_list);
        click(R.id.tab_video);
        row(0);
        Editor.prepared((VideoView) view(R.id.videoView), video.getPath(), 4000);
        assertTrue(polling(PlayerFragment.class));
        // Back, then the screen is left another way before the posted swap runs.
        view(R.id.btn_back).performClick();
        activity.onBackPressed();
        Editor.shown(activity);
        Editor.settle();
        // After settling, the swap posted by the back button must not have brought the gallery
        // back, and the player's polling must have ended.
        assertFalse(Editor.shown(activity) instanceof GalleryFragment);
        assertFalse(polling(PlayerFragment.class));

        Editor.editor(activity);
        click(R.id.btn_list);
        click(R.id.tab_gif);
        ListView list = view(R.id.listVieo);
        // The gif row is tapped without settling, so back is pressed before what the tap posted
        // has run; the gif player must not appear afterwards.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.onBackPressed();
        Editor.shown(activity);
        Editor.settle();
        assertFalse(Editor.shown(activity) instanceof PlayerGifFragment);
    }

    /**
     * Taps entry i through the view its adapter builds, then settles so the screen change or
     * dialog has happened before the caller asserts.
     */
    void row(int i) {
        ListView list = view(R.id.listVieo);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        Editor.settle();
    }
}
