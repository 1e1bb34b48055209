package taltetra.videoplayerplus.videoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.mickey.videoeditor.MainActivity;
import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import java.io.File;
import java.io.FileOutputStream;
import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.store.managers.UserManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ZzShotTmp {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity a;
    void shot(String name) throws Exception {
        Editor.settle();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/editor-gen/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    void click(int id) { Editor.shown(a).getView().findViewById(id).performClick(); Editor.settle(); }
    @Test public void shots() throws Exception {
        Editor.before();
        File in = Editor.video(tmp.getRoot());
        a = Editor.start();
        Editor.editor(a); shot("main");
        Editor.tool(a, in); shot("tool");
        UserManager.get().subscriber = true;
        for (int[] t : new int[][]{{R.id.btn_trim},{R.id.btn_resize},{R.id.btn_crop},{R.id.btn_rotate},{R.id.btn_capture},{R.id.btn_speed},{R.id.btn_text},{R.id.btn_gif}}) {
            click(t[0]); shot(a.getResources().getResourceEntryName(t[0])); click(R.id.btn_back);
        }
        click(R.id.btn_list); shot("gallery");
        Editor.after();
    }
}
