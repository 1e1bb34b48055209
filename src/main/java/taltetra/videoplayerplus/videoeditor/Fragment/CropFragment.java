/*
 * Shows the frame image at Utils.m_strFrame in a CropImageView, lets the user size a crop
 * rectangle, and turns that rectangle into an ffmpeg crop filter applied to the whole video at
 * Utils.m_strVideo, written to a temp video. As on the capture screen, the fragment registers
 * itself as the main activity's FFMpegCallback and sets m_bProcessing while a command runs. While
 * the flag is set, crop clicks and back navigation are ignored. On completion it saves the temp
 * video if the command succeeded and replaces itself with ToolFragment.
 */
package taltetra.videoplayerplus.videoeditor.Fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mickey.videoeditor.MainActivity;

import java.util.Locale;

import taltetra.videoplayerplus.R;
import taltetra.videoplayerplus.application.AppSetting;
import taltetra.videoplayerplus.videoeditor.Crop.CropImageView;
import taltetra.videoplayerplus.videoeditor.Utils.FFMpegCallback;
import taltetra.videoplayerplus.videoeditor.Utils.Utils;

public class CropFragment extends BaseFragment implements FFMpegCallback {
    /**
     * Set by MakeCommand and cleared in FFMpegCompleted; it guards both the crop button and
     * BackTo.
     */
    boolean m_bProcessing;
    CropImageView m_cropView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSetting.getInstance().screen = MainActivity.Screen.OTHER2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crop, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupFragment(view);
    }

    void setupFragment(View view) {
        m_bProcessing = false;
        // Registered before any click can issue a command, so the completion reaches this
        // fragment.
        MainActivity.m_instance.setCallback(this);

        ImageView btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BackTo();
            }
        });

        FrameLayout btnCrop = view.findViewById(R.id.lay_bottom);
        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_bProcessing) {
                    return;
                }
                MakeCommand();
            }
        });

        CropImageView.CropParam param = new CropImageView.CropParam();
        // decodeFile returns null if the file is missing or cannot be decoded, and that value is
        // passed to initialize unchanged.
        Bitmap bmp = BitmapFactory.decodeFile(Utils.m_strFrame);

        m_cropView = view.findViewById(R.id.CropWindow);
        m_cropView.initialize(bmp, param);
    }


    public void MakeCommand() {
        // The crop filter takes width:height:x:y, so a rect from (10,20) to (110,220) becomes
        // crop=100:200:10:20.
        Rect rect = m_cropView.getCropRect();

        m_bProcessing = true;
        // Locale.US keeps the %d numbers in ASCII digits whatever the device locale is. -c:a copy
        // passes audio through untouched while video is re-encoded at -q:v 8.
        String cmd = String.format(Locale.US, "ffmpeg" +
                        " -i %s" +
                        " -q:v 8" +
                        " -vf crop=%d:%d:%d:%d" +
                        " -c:a copy %s",
                Utils.m_strVideo,
                rect.width(), rect.height(),
                rect.left, rect.top,
                Utils.getTempVideoName()
        );
        // The result is delivered later to FFMpegCompleted through the registered callback.
        MainActivity.m_instance.ProcessVideo(cmd, Utils.m_strVideo);
    }

    @Override
    public void FFMpegCompleted(boolean success, String output) {
        // Cleared first because BackTo does nothing while processing is set; the temp video is
        // saved only on success.
        m_bProcessing = false;
        if (success) Utils.saveTempVideo();
        BackTo();
    }

    void BackTo() {
        // Back presses and the completion path both come here; leaving is blocked while a crop is
        // running.
        if (m_bProcessing)
            return;

        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The replacement is deferred to a later main-loop pass and skipped when the
                // activity is gone or finishing.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToolFragment fr = new ToolFragment();
                        FragmentManager fm = getFragmentManager();

                        // getFragmentManager can be null if the fragment was detached before the
                        // posted runnable ran.
                        if (fm == null)
                            return;

                        FragmentTransaction fragmentTransaction = fm.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out);
                        fragmentTransaction.replace(R.id.fragment_container, fr);
                        // This allows the commit after the activity has saved its state, which
                        // would make a plain commit throw.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
