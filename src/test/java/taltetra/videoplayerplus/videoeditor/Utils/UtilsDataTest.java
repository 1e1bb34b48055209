/*
 * Tests the save, load and remove cycle of Utils' data file. setUp deletes the file and reloads,
 * so every test starts from empty lists. AddInfo must persist entries well enough for LoadInfos to
 * rebuild the four lists from disk. RemoveInfo must drop an entry along with its files.
 */
package taltetra.videoplayerplus.videoeditor.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import taltetra.videoplayerplus.videoeditor.Editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** data.db in Utils.OUT_FOLDER_PATH: one line per kind (videos, audios, images, gifs), '#' between entries. */
public class UtilsDataTest {
    final File db = new File(Utils.OUT_FOLDER_PATH, "data.db");

    @Before
    public void setUp() throws Exception {
        Editor.before();
        new File(Utils.OUT_FOLDER_PATH).mkdirs();
        db.delete();
        Utils.LoadInfos();
    }

    @After
    public void tearDown() throws Exception {
        Editor.after();
    }

    /**
     * Joins the four fields with | so one assertion compares a whole entry.
     */
    static String fields(ContentInfo info) {
        return info.strFile + "|" + info.strDate + "|" + info.strDuration + "|" + info.strThumb;
    }

    @Test
    public void savedEntriesLoadBackAndRemoveTakesTheirFiles() throws Exception {
        File video = new File(Utils.OUT_FOLDER_PATH, "data_video.mp4"), thumb = new File(Utils.OUT_FOLDER_PATH, "data_thumb.jpg");
        assertTrue(video.createNewFile() && thumb.createNewFile());
        Utils.AddInfo(video.getPath(), thumb.getPath(), "00:04", Utils.m_videos);
        Utils.AddInfo("/x/a.gif", "/x/t.jpg", "20Kb", Utils.m_gifs);
        Utils.AddInfo("/x/b.gif", "/x/u.jpg", "30Kb", Utils.m_gifs);
        // Captured before reloading, so the reload must reproduce every field, including the date
        // that AddInfo filled in.
        String saved = fields(Utils.m_videos.get(0));

        Utils.LoadInfos();
        assertEquals(saved, fields(Utils.m_videos.get(0)));
        assertEquals(0, Utils.m_audios.size() + Utils.m_images.size());
        assertEquals("/x/b.gif|30Kb", Utils.m_gifs.get(1).strFile + "|" + Utils.m_gifs.get(1).strDuration);
        List<String> lines = Files.readAllLines(db.toPath());
        // Four lines are always written, one per kind even when empty, and the two gifs share one
        // line split by #.
        assertEquals(4, lines.size());
        assertEquals("", lines.get(1) + lines.get(2));
        assertEquals(2, lines.get(3).split("#").length);

        // Removing deletes both the video and its thumbnail from disk; the reload shows the
        // removal was saved and the gifs were left alone.
        Utils.RemoveInfo(0, Utils.m_videos);
        assertFalse(video.exists() || thumb.exists());
        Utils.LoadInfos();
        assertEquals(0, Utils.m_videos.size());
        assertEquals(2, Utils.m_gifs.size());
    }

    @Test
    public void emptyLinesAddNothingAndShortEntriesStayEmpty() throws Exception {
        // Videos are empty and gifs have no line at all. "/b.mp3&d" has only two fields, and
        // "/c.jpg&d&1Kb&" ends in an empty thumb that String.split drops, leaving three. As
        // asserted below, each such entry is still added but with all fields empty.
        Files.write(db.toPath(), "\n/a.mp3&d&00:02&audio#/b.mp3&d\n/c.jpg&d&1Kb&\n".getBytes());
        Utils.LoadInfos();
        assertEquals(0, Utils.m_videos.size() + Utils.m_gifs.size());
        assertEquals("/a.mp3|d|00:02|audio", fields(Utils.m_audios.get(0)));
        assertEquals("|||", fields(Utils.m_audios.get(1)));
        assertEquals("|||", fields(Utils.m_images.get(0)));
    }
}
